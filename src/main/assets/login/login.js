// The web sign-in's bridge to the app: a request goes to the app as a link
// client.html?action=request^frameid=F^pageid=P^buffer=TEXT, and the app calls back
// loginSuccess(), loginFailed() and onResponse(answer).
function request(frameid, pageid, buffer) {
    location.href = "client.html?action=request^frameid=" + frameid + "^pageid=" + pageid
        + "^buffer=" + encodeURIComponent(buffer);
}
function ctrls(pairs) {
    var text = "ctrlcount=" + pairs.length;
    for (var i = 0; i < pairs.length; i++) {
        text += "\r\nctrlid_" + i + "=" + pairs[i][0] + "\r\nctrlvalue_" + i + "=" + pairs[i][1];
    }
    return text + "\r\nreqctrl=4304";
}
function show(text) {
    document.getElementById("tip").innerHTML = text;
}
function loginSuccess() {
    show("登录成功");
}
function loginFailed() {
    document.getElementById("submit").disabled = false;
}
function onResponse(answer) {
    var m = /msg="([^"]*)"/.exec(answer);
    show(m ? m[1] : answer);
}
