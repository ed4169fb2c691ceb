// Stand-in answers of the wealth area, written for this project: the risk tests, the HK connect
// permission, the loan permissions, the Xinan chosen finance products and the other wealth pages,
// computed from WealthPages.properties and from what the user did while the server runs (tests
// submitted, permissions opened).
package standin;

import static standin.StandInServer.ctrl;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WealthPages implements StandInServer.Pages {
    private static final Charset GBK = Charset.forName("GBK");

    private final StandInServer server;
    /** The result of the risk test last submitted, by its kind (the param the page sends). */
    private final Map<String, String[]> riskResults = new LinkedHashMap<>();
    /** The shares of the cash product that the user holds, less those redeemed. */
    private BigDecimal cashShares;
    /** The cash products whose contract is signed (by code), when that differs from the data. */
    private final Map<String, Boolean> jhlcSigned = new LinkedHashMap<>();
    /** The bank wealth products whose contract the user signed, by code. */
    private final List<String> yhlcSigned = new ArrayList<>();
    /** The loans applied for while the server runs: stock, amount, shares, days. */
    private final List<String[]> loans = new ArrayList<>();
    /** Whether the HK connect permission was opened. */
    private boolean hkOpened;
    /** The markets whose loan permission was opened. */
    private final List<String> loanOpened = new ArrayList<>();
    /** The Xinan bank wealth products whose electronic contract the user signed, by code. */
    private final List<String> yhlcRgSigned = new ArrayList<>();
    /** The Xinan wealth products whose electronic contract the user signed, by code. */
    private final List<String> xnlcSigned = new ArrayList<>();

    WealthPages(StandInServer server) {
        this.server = server;
    }

    private String data(String key) {
        return server.data.getProperty(key);
    }

    private String data(String key, String def) {
        return server.data.getProperty(key, def);
    }

    @Override
    public StandInServer.Answer answer(int pageId, String request, Map<String, String> params) throws IOException {
        Map<Integer, String> ctrls = ctrls(params);
        switch (pageId) {
            case 2050: // a page of the trade server's web pages: wt_url=param*PATH|cmd*ajax_html|
                return htmlPage(params.getOrDefault("wt_url", ""));
            case 21522: // the questions of a risk test: 32656 its kind
                return riskQuestions(ctrls.getOrDefault(32656, ""));
            case 21523: // the answers of a risk test: 32656 the answers, 32657 its kind
                return riskSubmit(ctrls.getOrDefault(32656, ""), ctrls.getOrDefault(32657, ""));
            case 21524: // the result of the risk test last submitted
                return riskResult();
            case 21625: // the HK connect permission: the account's state
                return hkState();
            case 21626: // opening the HK connect permission
                return hkOpen();
            case 21525: // the loan permissions of the account
                return loanPermissions();
            case 21521: // opening the loan permissions at once
                return loanOpen();
            case 21510: // the stock pledge loan products
                return loanProducts();
            case 21511: // the stocks the account may pledge
                return loanStocks();
            case 21520: // a stock's pledge price and margin: 2102 the stock
                return loanPrice(ctrls.getOrDefault(2102, ""));
            case 21526: // a loan's fees: 36676 the stock, 36686 the amount
                return loanFees(ctrls);
            case 21512: // a loan: 36676 the stock, 36719 the shares pledged, 36725 the amount, 36752 the days
                return loanApply(ctrls);
            case 20220: // the cash products whose contract may be signed
                return jhlcProducts(false);
            case 20250: // a document of a cash product's contract: 36801 the product, 36813 which
                return jhlcDocument(ctrls.getOrDefault(36801, ""), ctrls.getOrDefault(36813, ""));
            case 20253: // the cash products whose contract is signed
                return jhlcSignedTable();
            case 20254: // ending a contract: 36814 its number
                return jhlcUnsign(jhlcIndexBy("number", ctrls.getOrDefault(36814, "")));
            case 20271: // ending a contract: 36801 the product, 36817 its name, 36822 the date signed
                return jhlcUnsign(jhlcIndex(ctrls.getOrDefault(36801, "")));
            case 20221: // signing a cash product's contract: 36801 the product
                return jhlcSign(ctrls.getOrDefault(36801, ""));
            case 20360: // the bank wealth products held (reqctrl=2026)
                if (!"2026".equals(params.get("reqctrl"))) return null;
                return yhlcHoldings();
            case 20363: // the bank wealth products whose contract is not signed yet
                return yhlcProducts();
            case 20364: // signing a product's contract: 36676 its name, 36752 its type
                return yhlcSign(ctrls.getOrDefault(36676, ""));
            case 20399: // a document of a product's contract: 32656 its name, 32662 3900/3901/3902
                return yhlcDocument(ctrls.getOrDefault(32656, ""), ctrls.getOrDefault(32662, ""));
            case 1101: // a text message with a code to the phone: Host=wt_sms, phone, code
                if (!"wt_sms".equals(params.get("Host"))) return null;
                return sms(params.getOrDefault("phone", ""), params.getOrDefault("code", ""));
            case 20280: // the cash product to redeem (no ctrls), or its redemption
                return ctrls.isEmpty() ? redemptionProduct() : redeem(ctrls);
            case 3001: // Xinan bank wealth: reqctrl 2026 a product's query, 2027 its subscription
                if ("2026".equals(params.get("reqctrl"))) return yhlcRgQuery(ctrls.getOrDefault(36676, ""));
                if ("2027".equals(params.get("reqctrl"))) return yhlcRgSubscribe(ctrls);
                return null;
            case 20416: // a Xinan wealth product's electronic contract: 36676 the product, 36685 its
                        // company, 32657 0 the contract's text or 1 its signing
                return xnlcContract(ctrls.getOrDefault(36676, ""), ctrls.getOrDefault(36685, ""),
                        ctrls.getOrDefault(32657, ""));
            default:
                return null;
        }
    }

    /** A request's ctrl values: each ctrlid_i paired with its ctrlvalue_i (the numbers may skip). */
    static Map<Integer, String> ctrls(Map<String, String> params) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().startsWith("ctrlid_")) continue;
            try {
                m.put(Integer.parseInt(e.getValue()), params.getOrDefault("ctrlvalue_" + e.getKey().substring(7), ""));
            } catch (NumberFormatException ex) {
                // not a ctrl id
            }
        }
        return m;
    }

    static StandInServer.Answer text(int id, String text) {
        return StandInServer.text(id, "提示", text);
    }

    static StandInServer.Answer error(int code, String msg) {
        return new StandInServer.Answer(9, StandInServer.utf8(StandInServer.encode(Map.of("code", String.valueOf(code),
                "msg", msg))));
    }

    /** The trade server's JSON answer in GBK: {"extend_return":{name:value}}, value JSON. */
    static StandInServer.Answer gbkJson(String name, String jsonValue) throws IOException {
        String json = "{\"extend_return\":{\"" + name + "\":" + jsonValue + "}}";
        return new StandInServer.Answer(5, StandInServer.resource(1, json.getBytes(GBK)));
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    // ---- the trade server's web pages ----

    /**
     * The page at wt_url's path (html.N.path): its HTML, Base64 in extend_return.data. A risk test
     * page (html.N.kind=risk) carries the script that renders the questions and sends the answers.
     */
    private StandInServer.Answer htmlPage(String wtUrl) throws IOException {
        String path = wtUrl.startsWith("param*") ? wtUrl.substring(6) : wtUrl;
        int bar = path.indexOf('|');
        if (bar >= 0) path = path.substring(0, bar);
        for (String n : server.indexes("wealth.html.")) {
            if (!path.equals(data("wealth.html." + n + ".path"))) continue;
            String title = data("wealth.html." + n + ".title");
            String kind = data("wealth.html." + n + ".kind", "");
            String body = "risk".equals(kind) ? riskScript() : "notice".equals(kind) ? noticeScript()
                    : "<p>" + StandInServer.html(data("wealth.html." + n + ".text", "")) + "</p>";
            String html = "<html><head><meta charset=\"utf-8\"><title>" + StandInServer.html(title) + "</title></head><body><h3>"
                    + StandInServer.html(title) + "</h3>" + body + "</body></html>";
            return gbkJson("data", quote(Base64.getEncoder().encodeToString(StandInServer.utf8(html))));
        }
        return null;
    }

    /** A risk notice: the client's and the product's levels and the product, as the app hands them. */
    private static String noticeScript() {
        return "<p id=\"info\"></p><script>function showRiskInfo(client,product,name){"
                + "document.getElementById('info').innerText='您的风险承受能力为'+client+'，'+name+'的风险等级为'+product"
                + "+'，超出您的风险承受能力。';}</script>";
    }

    private static String riskScript() {
        return "<div id=\"level\"></div><form id=\"q\"></form><button onclick=\"submit_answers()\">提交</button>"
                + "<script>var qs=[];function set_risk_level(l){document.getElementById('level').innerText=l;}"
                + "function render_question(list){qs=list;var f=document.getElementById('q');f.innerHTML='';"
                + "list.forEach(function(q){var h='<p>'+q.id+'. '+q.title+'</p>';q.options.forEach(function(o){"
                + "h+='<label><input type=radio name=q'+q.id+' value='+o.key+'>'+o.key+'. '+o.text+'</label><br>';});"
                + "f.innerHTML+=h;});}"
                + "function submit_answers(){var a=[];qs.forEach(function(q){var c=document.querySelector('input[name=q'+q.id+']:checked');"
                + "a.push(q.id+':'+(c?c.value:''));});location.href='hexin://risk?action=risk_ask_submit^'+a.join('|');}"
                + "</script>";
    }

    // ---- risk tests ----

    /** The questions (risk.q.N.title, risk.q.N.options "A:text:score;B:...") as JSON. */
    private StandInServer.Answer riskQuestions(String kind) throws IOException {
        if (!server.data.containsKey("wealth.risk.kind." + kind)) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        for (String n : server.indexes("wealth.risk.q.")) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(quote(n)).append(",\"title\":").append(quote(data("wealth.risk.q." + n + ".title")))
                    .append(",\"options\":[");
            String[] options = data("wealth.risk.q." + n + ".options").split(";");
            for (int i = 0; i < options.length; i++) {
                String[] o = options[i].split(":");
                if (i > 0) sb.append(',');
                sb.append("{\"key\":").append(quote(o[0])).append(",\"text\":").append(quote(o[1])).append('}');
            }
            sb.append("]}");
        }
        return gbkJson("risk_questions_data", sb.append(']').toString());
    }

    /**
     * Scores the answers ("1:A|2:C|..."), every question answered, and keeps the result under the
     * test's kind: a test whose result comes later (risk.kind.K=later) answers 3008 and gives the
     * result on 21524, the others answer with the result's text at once.
     */
    private StandInServer.Answer riskSubmit(String answers, String kind) {
        if (!server.data.containsKey("wealth.risk.kind." + kind)) {
            return null;
        }
        Map<String, String> chosen = new LinkedHashMap<>();
        for (String a : answers.split("\\|")) {
            int colon = a.indexOf(':');
            if (colon > 0) chosen.put(a.substring(0, colon).trim(), a.substring(colon + 1).trim());
        }
        int score = 0;
        for (String n : server.indexes("wealth.risk.q.")) {
            String key = chosen.get(n);
            String option = null;
            for (String o : data("wealth.risk.q." + n + ".options").split(";")) {
                if (key != null && !key.isEmpty() && o.startsWith(key + ":")) option = o;
            }
            if (option == null) {
                return text(3009, "第" + n + "题尚未作答，请完成全部题目后再提交");
            }
            score += Integer.parseInt(option.substring(option.lastIndexOf(':') + 1));
        }
        String level = riskLevel(score);
        String message = "您的风险测评得分为" + score + "分-风险承受能力：" + level;
        riskResults.put(kind, new String[] {message, String.valueOf(score), level});
        if ("later".equals(data("wealth.risk.kind." + kind))) {
            return error(3008, "测评已提交，正在评定");
        }
        return text(3004, message);
    }

    /** The level whose minimum score (risk.level.N.min) the score reaches, the highest such. */
    private String riskLevel(int score) {
        String level = "";
        for (String n : server.indexes("wealth.risk.level.")) {
            if (score >= Integer.parseInt(data("wealth.risk.level." + n + ".min"))) level = data("wealth.risk.level." + n + ".name");
        }
        return level;
    }

    private StandInServer.Answer riskResult() {
        if (riskResults.isEmpty()) {
            return error(3055, "没有待评定的风险测评");
        }
        String[] last = null;
        for (String[] r : riskResults.values()) last = r;
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(36730, last[0]);
        m.put(36731, last[1]);
        return ctrl(m);
    }

    // ---- HK connect permission ----

    /** The level of the user's HK connect risk test, or the data's level before any test. */
    private String hkRiskLevel() {
        String[] r = riskResults.get("ggt_risk_param");
        return r != null ? r[2] : data("wealth.hk.risk", "未知");
    }

    /** The three conditions: risk level (not unknown, not the lowest), knowledge, assets. */
    private String hkFlag() {
        String risk = hkRiskLevel();
        boolean riskOk = !risk.equals("未知") && !risk.equals(data("wealth.risk.level.1.name"));
        boolean knowledgeOk = Integer.parseInt(data("wealth.hk.knowledge.score")) >= Integer.parseInt(data("wealth.hk.knowledge.pass"));
        boolean assetsOk = new BigDecimal(data("wealth.hk.assets")).compareTo(new BigDecimal(data("wealth.hk.assets.min"))) >= 0;
        return (riskOk ? "1" : "0") + (knowledgeOk ? "1" : "0") + (assetsOk ? "1" : "0");
    }

    private StandInServer.Answer hkState() {
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(36762, hkRiskLevel());
        m.put(36763, data("wealth.hk.knowledge.score") + "分");
        m.put(36764, data("wealth.hk.assets") + "元");
        m.put(36767, hkFlag());
        m.put(36768, data("wealth.hk.account.type"));
        m.put(36766, hkOpened ? "1" : "0");
        return ctrl(m);
    }

    private StandInServer.Answer hkOpen() {
        if (hkOpened) {
            return text(3005, "港股通权限已开通，无需重复开通");
        }
        if (!hkFlag().equals("111")) {
            return text(3005, "您尚不满足港股通权限开通条件");
        }
        hkOpened = true;
        return text(3004, "港股通权限开通成功");
    }

    // ---- loan permissions ----

    private StandInServer.Answer loanPermissions() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("wealth.loan.perm.")) {
            String p = "wealth.loan.perm." + n + ".";
            String market = data(p + "market");
            boolean opened = loanOpened.contains(market) || "1".equals(data(p + "opened"));
            rows.add(new String[] {data(p + "code"), data(p + "name"), opened ? "已开通" : "未开通", data(p + "price"),
                    data(p + "qty"), data(p + "signed"), market});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {1000, 2212, 2202, 2108, 2106, 2100, 2200},
                new String[] {"代码", "权限名称", "开通状态", "价格", "可用数量", "签约状态", "市场"}, rows));
    }

    private StandInServer.Answer loanOpen() {
        List<String> opened = new ArrayList<>();
        for (String n : server.indexes("wealth.loan.perm.")) {
            String market = data("wealth.loan.perm." + n + ".market");
            if (!loanOpened.contains(market)) {
                loanOpened.add(market);
                opened.add(data("wealth.loan.perm." + n + ".name"));
            }
        }
        return text(3004, opened.isEmpty() ? "权限均已开通" : "已开通：" + String.join("、", opened));
    }

    // ---- cash product redemption ----

    private synchronized BigDecimal cashShares() {
        if (cashShares == null) cashShares = new BigDecimal(data("wealth.cash.shares"));
        return cashShares;
    }

    private StandInServer.Answer redemptionProduct() throws IOException {
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2606, 2607, 2117},
                new String[] {"产品代码", "产品名称", "持有份额"},
                List.<String[]>of(new String[] {data("wealth.cash.code"), data("wealth.cash.name"), cashShares().toPlainString()})));
    }

    /** 36801 the product, 36805 the shares (whole), 36735 1 fast or 2 normal withdrawal. */
    private synchronized StandInServer.Answer redeem(Map<Integer, String> ctrls) {
        if (!data("wealth.cash.code").equals(ctrls.get(36801))) {
            return text(3005, "没有此产品：" + ctrls.get(36801));
        }
        BigDecimal shares;
        try {
            shares = new BigDecimal(ctrls.getOrDefault(36805, ""));
        } catch (NumberFormatException e) {
            return text(3005, "赎回份额有误");
        }
        if (shares.signum() <= 0 || shares.compareTo(cashShares()) > 0) {
            return text(3005, "赎回份额超出可赎回份额" + cashShares().toPlainString());
        }
        cashShares = cashShares().subtract(shares);
        String way = "1".equals(ctrls.get(36735)) ? "快速取现" : "普通取现";
        return text(3004, "赎回已提交：" + data("wealth.cash.name") + " " + shares.toPlainString() + "份，" + way
                + "，剩余份额" + cashShares.toPlainString());
    }

    // ---- stock pledge loans ----

    /** Label 2321, rate 3909, business type 2200, days 2724, fund use 2594, reference 2746. */
    private StandInServer.Answer loanProducts() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("wealth.loan.product.")) {
            String p = "wealth.loan.product." + n + ".";
            rows.add(new String[] {data(p + "label"), data(p + "rate"), data(p + "type"), data(p + "days"),
                    data(p + "use"), data(p + "ref")});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {0x0911, 0x0f45, 2200, 2724, 0x0a22, 2746},
                new String[] {"产品", "利率", "业务类型", "天数", "融资用途", "参考代码"}, rows));
    }

    private String loanStockIndex(String code) {
        for (String n : server.indexes("wealth.loan.stock.")) {
            if (data("wealth.loan.stock." + n + ".code").equals(code)) return n;
        }
        return null;
    }

    /** Name 2103, code 2102, market value 2125 (shares at price), pledgeable shares 2121, margin 2718. */
    private StandInServer.Answer loanStocks() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("wealth.loan.stock.")) {
            String p = "wealth.loan.stock." + n + ".";
            BigDecimal value = new BigDecimal(data(p + "shares")).multiply(new BigDecimal(data(p + "price")));
            rows.add(new String[] {data(p + "name"), data(p + "code"), value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                    data(p + "shares"), data(p + "margin")});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {0x837, 0x836, 2125, 2121, 2718},
                new String[] {"证券名称", "证券代码", "市值", "可质押股数", "质押率"}, rows));
    }

    private StandInServer.Answer loanPrice(String code) {
        String n = loanStockIndex(code);
        if (n == null) return error(-1, "没有此证券：" + code);
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(36676, code);
        m.put(36784, data("wealth.loan.stock." + n + ".price"));
        m.put(36785, new BigDecimal(data("wealth.loan.stock." + n + ".margin")).movePointRight(2).stripTrailingZeros().toPlainString() + "%");
        return ctrl(m);
    }

    /** The handling fee and the pledge registration fee of a loan, and its commission's terms. */
    private StandInServer.Answer loanFees(Map<Integer, String> ctrls) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(ctrls.getOrDefault(36686, "0"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        BigDecimal rate = new BigDecimal(data("wealth.loan.fee.rate"));
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(36676, ctrls.getOrDefault(36676, ""));
        m.put(36833, amount.multiply(rate).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        m.put(36834, data("wealth.loan.fee.register"));
        m.put(36836, data("wealth.loan.fee.commission"));
        m.put(36837, data("wealth.loan.fee.commission.max"));
        m.put(36838, data("wealth.loan.fee.commission.min"));
        return ctrl(m);
    }

    /** A loan within what the stock's pledgeable shares at its price and margin allow: 3008 taken. */
    private synchronized StandInServer.Answer loanApply(Map<Integer, String> ctrls) {
        String code = ctrls.getOrDefault(36676, "");
        String n = loanStockIndex(code);
        if (n == null) return error(3009, "没有此证券：" + code);
        String p = "wealth.loan.stock." + n + ".";
        BigDecimal amount;
        try {
            amount = new BigDecimal(ctrls.getOrDefault(36725, ""));
        } catch (NumberFormatException e) {
            return error(3009, "借款金额有误");
        }
        BigDecimal max = new BigDecimal(data(p + "shares")).multiply(new BigDecimal(data(p + "price")))
                .multiply(new BigDecimal(data(p + "margin")));
        if (amount.signum() <= 0 || amount.compareTo(max) > 0) {
            return error(3009, data(p + "name") + "借款金额超出可借金额" + max.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        }
        loans.add(new String[] {code, amount.toPlainString(), ctrls.getOrDefault(36719, ""), ctrls.getOrDefault(36752, "")});
        return error(3008, data(p + "name") + "借款" + amount.stripTrailingZeros().toPlainString() + "元已受理，编号JK" + (1000 + loans.size()));
    }

    // ---- cash product contracts ----

    private synchronized boolean jhlcIsSigned(String n) {
        String code = data("wealth.jhlc.p." + n + ".code");
        return jhlcSigned.getOrDefault(code, "1".equals(data("wealth.jhlc.p." + n + ".signed")));
    }

    private String jhlcIndex(String code) {
        for (String n : server.indexes("wealth.jhlc.p.")) {
            if (data("wealth.jhlc.p." + n + ".code").equals(code)) return n;
        }
        return null;
    }

    /** The products whose contract is signed (or not): titles, their data ids and the rows (GBK JSON). */
    private StandInServer.Answer jhlcProducts(boolean signed) throws IOException {
        StringBuilder rows = new StringBuilder("[");
        for (String n : server.indexes("wealth.jhlc.p.")) {
            if (jhlcIsSigned(n) != signed) continue;
            String p = "wealth.jhlc.p." + n + ".";
            if (rows.length() > 1) rows.append(',');
            rows.append("{\"D_2606\":").append(quote(data(p + "code"))).append(",\"D_2607\":").append(quote(data(p + "name")))
                    .append(",\"D_2631\":").append(quote(data(p + "account"))).append(",\"D_2634\":").append(quote(data(p + "share")))
                    .append('}');
        }
        rows.append(']');
        String json = "{\"titles\":\"产品代码:产品名称:账户类型:份额类型\",\"dataID\":\"D_2606;D_2607;D_2631;D_2634\",\"data\":"
                + quote(rows.toString()) + "}";
        return new StandInServer.Answer(5, StandInServer.resource(1, json.getBytes(GBK)));
    }

    private String jhlcIndexBy(String key, String value) {
        for (String n : server.indexes("wealth.jhlc.p.")) {
            if (data("wealth.jhlc.p." + n + "." + key).equals(value)) return n;
        }
        return null;
    }

    /** The signed contracts: product code and name, the contract's number and the date signed. */
    private StandInServer.Answer jhlcSignedTable() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("wealth.jhlc.p.")) {
            if (!jhlcIsSigned(n)) continue;
            String p = "wealth.jhlc.p." + n + ".";
            rows.add(new String[] {data(p + "code"), data(p + "name"), data(p + "number"), data(p + "date")});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2606, 2607, 2122, 2945},
                new String[] {"产品代码", "产品名称", "合同编号", "签约日期"}, rows));
    }

    private synchronized StandInServer.Answer jhlcUnsign(String n) {
        if (n == null || !jhlcIsSigned(n)) return text(3005, "没有此合同或合同未签署");
        jhlcSigned.put(data("wealth.jhlc.p." + n + ".code"), false);
        return text(3004, data("wealth.jhlc.p." + n + ".name") + "合同已解约");
    }

    /**
     * The contract's document of the step (1 risk, 2 plan, 3 contract): Base64 of its UTF-8 HTML;
     * the unsigning agreement (4) as the unsigning page reads it, URL-safe Base64 of GB2312 HTML.
     */
    private StandInServer.Answer jhlcDocument(String code, String step) throws IOException {
        String n = jhlcIndex(code);
        if (n != null && "4".equals(step)) {
            String html = StandInServer.page(data("wealth.jhlc.p." + n + ".name") + data("wealth.jhlc.doc.unsign.title"),
                    List.of(data("wealth.jhlc.doc.unsign.text")), false);
            return gbkJson("data", quote(Base64.getUrlEncoder().withoutPadding().encodeToString(html.getBytes(Charset.forName("GB2312")))));
        }
        String doc = "1".equals(step) ? "risk" : "2".equals(step) ? "plan" : "3".equals(step) ? "contract" : null;
        if (n == null || doc == null) {
            return gbkJson("data", "null");
        }
        String html = StandInServer.page(data("wealth.jhlc.p." + n + ".name") + data("wealth.jhlc.doc." + doc + ".title"),
                List.of(data("wealth.jhlc.doc." + doc + ".text")), false);
        String json = "{\"extend_return\":{\"data\":" + quote(Base64.getEncoder().encodeToString(StandInServer.utf8(html)))
                + ",\"jj_fxjb_cur\":" + quote(data("wealth.jhlc.p." + n + ".risk")) + "}}";
        return new StandInServer.Answer(5, StandInServer.resource(1, json.getBytes(GBK)));
    }

    private synchronized StandInServer.Answer jhlcSign(String code) {
        String n = jhlcIndex(code);
        if (n == null) return text(3005, "没有此产品：" + code);
        if (jhlcIsSigned(n)) return text(3005, data("wealth.jhlc.p." + n + ".name") + "的合同已签署");
        jhlcSigned.put(code, true);
        return text(3004, data("wealth.jhlc.p." + n + ".name") + "合同签署成功");
    }

    // ---- bank wealth holdings ----

    /** Each product held: code, name, shares, and its value and profit at the net value. */
    private StandInServer.Answer yhlcHoldings() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("wealth.yhlc.hold.")) {
            String p = "wealth.yhlc.hold." + n + ".";
            BigDecimal shares = new BigDecimal(data(p + "shares"));
            BigDecimal nav = new BigDecimal(data(p + "nav"));
            BigDecimal cost = new BigDecimal(data(p + "cost"));
            rows.add(new String[] {data(p + "code"), data(p + "name"), shares.toPlainString(),
                    shares.multiply(nav).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                    nav.subtract(cost).multiply(shares).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2606, 2607, 2117, 2125, 2147},
                new String[] {"产品代码", "产品名称", "持有份额", "参考市值", "浮动盈亏"}, rows));
    }

    // ---- bank wealth contracts ----

    /** The documents of a contract: risk tip, product terms, agreement (wealth.yhlc.doc.K). */
    private static final String[] YHLC_DOCS = {"risk", "terms", "agreement"};

    private String yhlcIndex(String key, String value) {
        for (String n : server.indexes("wealth.yhlc.p.")) {
            if (value.equals(data("wealth.yhlc.p." + n + "." + key))) return n;
        }
        return null;
    }

    private String docUrl(String code, String doc) {
        return "http://127.0.0.1:" + server.httpPort() + "/wealth/yhlc/" + code + "/" + doc;
    }

    /** A JSON array (GBK) of the products not signed: D_2606 name, D_2607 code, ... */
    private synchronized StandInServer.Answer yhlcProducts() throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String n : server.indexes("wealth.yhlc.p.")) {
            String p = "wealth.yhlc.p." + n + ".";
            String code = data(p + "code");
            if (yhlcSigned.contains(code)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"D_2606\":").append(quote(data(p + "name")))
                    .append(",\"D_2607\":").append(quote(code))
                    .append(",\"D_2631\":").append(quote(data(p + "type")))
                    .append(",\"D_2623\":").append(quote(data(p + "desc")))
                    .append(",\"D_3899\":").append(quote(data(p + "rate")))
                    .append(",\"D_3904\":").append(quote(docUrl(code, "risk")))
                    .append(",\"D_3903\":").append(quote(docUrl(code, "terms")))
                    .append(",\"D_3905\":").append(quote(docUrl(code, "agreement"))).append('}');
        }
        return new StandInServer.Answer(5, StandInServer.resource(1, sb.append(']').toString().getBytes(GBK)));
    }

    private synchronized StandInServer.Answer yhlcSign(String name) {
        String n = yhlcIndex("name", name);
        if (n == null) {
            return text(3005, "没有此产品：" + name);
        }
        String code = data("wealth.yhlc.p." + n + ".code");
        if (yhlcSigned.contains(code)) {
            return text(3005, "《" + name + "》电子合同已签署");
        }
        yhlcSigned.add(code);
        return text(3004, "《" + name + "》电子合同签署成功");
    }

    private StandInServer.Answer yhlcDocument(String name, String which) throws IOException {
        String n = yhlcIndex("name", name);
        int i = "3900".equals(which) ? 0 : "3901".equals(which) ? 1 : "3902".equals(which) ? 2 : -1;
        if (n == null || i < 0) {
            return gbkJson("data", "null");
        }
        String html = yhlcDocumentHtml(n, YHLC_DOCS[i]);
        return gbkJson("data", quote(Base64.getEncoder().encodeToString(html.getBytes(Charset.forName("GB2312")))));
    }

    private String yhlcDocumentHtml(String n, String doc) {
        String title = data("wealth.yhlc.p." + n + ".name") + data("wealth.yhlc.doc." + doc + ".title");
        return StandInServer.page(title, List.of(data("wealth.yhlc.doc." + doc + ".text")), false);
    }

    // ---- Xinan bank wealth subscription ----

    private String yhlcRgIndex(String code) {
        for (String n : server.indexes("wealth.yhlcrg.p.")) {
            if (data("wealth.yhlcrg.p." + n + ".code").equals(code)) return n;
        }
        return null;
    }

    /**
     * A product's query: a product above the client's risk level answers 3119 with the levels and
     * the risk notice's page ("client%product%name|file"), another its limits and extra value.
     */
    private StandInServer.Answer yhlcRgQuery(String code) {
        String n = yhlcRgIndex(code);
        if (n == null) return text(3117, "没有此产品：" + code);
        String p = "wealth.yhlcrg.p." + n + ".";
        String client = data("wealth.yhlcrg.client.risk");
        if (Integer.parseInt(data(p + "risk")) > Integer.parseInt(client)) {
            return text(3119, data("wealth.risk.level." + client + ".name") + "%" + data("wealth.risk.level." + data(p + "risk") + ".name")
                    + "%" + data(p + "name") + "|" + data("wealth.yhlcrg.notice"));
        }
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(36676, code);
        m.put(36678, data(p + "min"));
        m.put(36679, data(p + "max"));
        m.put(36680, "0");
        m.put(36752, data(p + "extra"));
        return ctrl(m);
    }

    /**
     * A subscription (36676 the product, 36677 the amount) within the product's limits; its
     * electronic contract is signed first (3116 names its page), or with it (32657 qsdzht).
     */
    private synchronized StandInServer.Answer yhlcRgSubscribe(Map<Integer, String> ctrls) {
        String code = ctrls.getOrDefault(36676, "");
        String n = yhlcRgIndex(code);
        if (n == null) return text(3117, "没有此产品：" + code);
        String p = "wealth.yhlcrg.p." + n + ".";
        BigDecimal min = new BigDecimal(data(p + "min"));
        BigDecimal max = new BigDecimal(data(p + "max"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(ctrls.getOrDefault(36677, ""));
        } catch (NumberFormatException e) {
            return text(3117, "认购金额有误");
        }
        if (amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
            return text(3117, "认购金额须在" + min.toPlainString() + "元至" + max.toPlainString() + "元之间");
        }
        if ("qsdzht".equals(ctrls.get(32657))) {
            if (!yhlcRgSigned.contains(code)) yhlcRgSigned.add(code);
        } else if (!yhlcRgSigned.contains(code)) {
            return text(3116, "认购《" + data(p + "name") + "》须先签署电子合同，是否签署？|" + data(p + "contract"));
        }
        return text(3117, "《" + data(p + "name") + "》认购已提交，金额" + amount.toPlainString() + "元");
    }

    // ---- Xinan wealth electronic contracts ----

    /** The product's contract (flag 0: its page, GBK JSON) or its signing (flag 1: 3004 signed). */
    private synchronized StandInServer.Answer xnlcContract(String code, String company, String flag) throws IOException {
        String n = null;
        for (String i : server.indexes("wealth.xnlc.p.")) {
            if (data("wealth.xnlc.p." + i + ".code").equals(code) && data("wealth.xnlc.p." + i + ".company").equals(company)) n = i;
        }
        if (n == null) return text(3005, "没有此产品：" + code);
        String name = data("wealth.xnlc.p." + n + ".name");
        if ("0".equals(flag)) {
            String html = StandInServer.page(name + data("wealth.xnlc.doc.title"), List.of(data("wealth.xnlc.doc.text")), false);
            return gbkJson("data", quote(Base64.getEncoder().encodeToString(StandInServer.utf8(html))));
        }
        if (!"1".equals(flag)) return null;
        if (xnlcSigned.contains(code)) return text(3005, "《" + name + "》电子合同已签署");
        xnlcSigned.add(code);
        return text(3004, "《" + name + "》电子合同签署成功");
    }

    @Override
    public Object[] http(String path, Map<String, String> query) {
        if (path.startsWith("/xinan/jdz/")) {
            String json = jdz(path.substring("/xinan/jdz/".length()), query);
            return json == null ? null : new Object[] {"application/json; charset=UTF-8", StandInServer.utf8(json)};
        }
        if ("/xinan/product/list".equals(path)) {
            return new Object[] {"application/json; charset=UTF-8", StandInServer.utf8(chosenProducts(query.get("pageNo")))};
        }
        if (path.startsWith("/wealth/yhlc/")) {
            String[] parts = path.substring("/wealth/yhlc/".length()).split("/");
            String n = parts.length == 2 ? yhlcIndex("code", parts[0]) : null;
            if (n != null && List.of(YHLC_DOCS).contains(parts[1])) {
                return new Object[] {"text/html; charset=UTF-8", StandInServer.utf8(yhlcDocumentHtml(n, parts[1]))};
            }
        }
        return null;
    }

    // ---- the chosen finance products (HTTP, JSON) ----

    /**
     * The page (from 1) of the chosen finance products: {"result":[...],"totalCount":N}; a page
     * that is no number or past the last one is an error in the result, with the count.
     */
    private String chosenProducts(String pageNo) {
        List<String> all = server.indexes("wealth.chosen.p.");
        int size = Integer.parseInt(data("wealth.chosen.page_size", "10").trim());
        int page;
        try {
            page = Integer.parseInt(pageNo == null ? "1" : pageNo.trim());
        } catch (NumberFormatException e) {
            return "{\"result\":{\"code\":\"-1\",\"message\":\"页码有误\"},\"totalCount\":" + all.size() + "}";
        }
        if (page < 1 || (page - 1) * size >= Math.max(all.size(), 1)) {
            return "{\"result\":{\"code\":\"0\",\"message\":\"没有更多产品了\"},\"totalCount\":" + all.size() + "}";
        }
        StringBuilder sb = new StringBuilder("{\"result\":[");
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            String p = "wealth.chosen.p." + all.get(i) + ".";
            if (i > (page - 1) * size) sb.append(',');
            sb.append("{\"productId\":").append(quote(data(p + "kind")))
                    .append(",\"name\":").append(quote(data(p + "name")))
                    .append(",\"code\":").append(quote(data(p + "code")))
                    .append(",\"level\":").append(quote(data(p + "level")))
                    .append(",\"recentRise\":").append(quote(data(p + "rise", "")))
                    .append(",\"expectedRate\":").append(quote(data(p + "rate", "")))
                    .append(",\"recommend\":").append(quote(data(p + "recommend")))
                    .append(",\"category\":").append(quote(data(p + "issuer")))
                    .append(",\"extra\":").append(quote(data(p + "least", ""))).append('}');
        }
        return sb.append("],\"totalCount\":").append(all.size()).append('}').toString();
    }

    // ---- the wealth management service (HTTP, JSON) ----

    /** Trial cards applied for while the server runs: card number to {password, phone, name, branch, level}. */
    private final Map<String, String[]> appliedCards = new LinkedHashMap<>();
    /** Trial cards activated while the server runs, with the day each was. */
    private final Map<String, LocalDate> activatedCards = new LinkedHashMap<>();
    /** The codes sent by text message, by phone. */
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Orders of packages taken while the server runs: client number to package id. */
    private final Map<String, String> packageOrders = new LinkedHashMap<>();

    /** Keeps the code as sent to the phone, and answers as the text message service does (XML). */
    private synchronized StandInServer.Answer sms(String phone, String code) throws IOException {
        boolean ok = phone.matches("1\\d{10}") && code.matches("\\d{6}");
        if (ok) smsCodes.put(phone, code);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><wt_confirm_code><ret code=\"" + (ok ? 0 : -1)
                + "\" msg=\"" + (ok ? "已发送" : "手机号或验证码有误") + "\"/></wt_confirm_code>";
        return new StandInServer.Answer(5, StandInServer.resource(4, StandInServer.utf8(xml)));
    }

    private static String result(int code, String message) {
        return "{\"result\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
    }

    /** The JSON answer of the service's path (after /xinan/jdz/), or null for another path. */
    private synchronized String jdz(String path, Map<String, String> q) {
        switch (path) {
            case "yyb/root":
                return list("wealth.jdz.yyb.root.", q, null, "name", "ibm", "cbm");
            case "yyb/branch":
                return list("wealth.jdz.yyb.branch.", q, "parent", "name", "parent", "post", "code");
            case "yyb/office":
                return list("wealth.jdz.yyb.office.", q, "parent", "name", "city", "province", "rid");
            case "card/apply":
                return applyCard(q);
            case "card/activate":
                return activateCard(q);
            case "package/rates":
                return packageRates(q.getOrDefault("id", ""));
            case "package/order":
                return orderPackage(q);
            case "user/login":
                return login(q);
            case "user/contact":
                return contact(q.getOrDefault("id", ""));
            case "product/search":
                return articleCount(q.getOrDefault("fid", ""));
            case "product/info":
                return serviceProduct(q.getOrDefault("id", ""));
            case "sms/last":
                return "{\"code\":" + quote(smsCodes.getOrDefault(q.getOrDefault("phone", ""), "")) + "}";
            default:
                return null;
        }
    }

    /** {"result":[...]} of the entries prefix.N.FIELD, only those whose parent is the parentId asked. */
    private String list(String prefix, Map<String, String> q, String parentKey, String... fields) {
        StringBuilder sb = new StringBuilder("{\"result\":[");
        boolean first = true;
        for (String n : server.indexes(prefix)) {
            if (parentKey != null && !data(prefix + n + "." + parentKey).equals(q.get("parentId"))) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append('{');
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) sb.append(',');
                sb.append(quote(fields[i])).append(':').append(quote(data(prefix + n + "." + fields[i])));
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private boolean knownCaller(Map<String, String> q) {
        return data("config.qsid", "").equals(q.get("qsid"));
    }

    /** An application (khxm, sj, yyb an office's rid, nsqdj the level): a trial card for it. */
    private String applyCard(Map<String, String> q) {
        if (!knownCaller(q)) return result(-1, "未知的券商");
        String office = null;
        for (String n : server.indexes("wealth.jdz.yyb.office.")) {
            if (data("wealth.jdz.yyb.office." + n + ".rid").equals(q.get("yyb"))) office = data("wealth.jdz.yyb.office." + n + ".name");
        }
        if (office == null) return result(-1, "营业部不存在");
        String phone = q.getOrDefault("sj", "");
        for (String[] card : appliedCards.values()) {
            if (card[1].equals(phone)) return result(-2, "该手机号已申请过体验卡");
        }
        String number = "TY" + (8800001 + appliedCards.size());
        String password = phone.substring(Math.max(0, phone.length() - 6));
        appliedCards.put(number, new String[] {password, phone, q.getOrDefault("khxm", ""), office, q.getOrDefault("nsqdj", "")});
        return result(0, "申请成功，体验卡号" + number + "，初始密码为手机号后六位");
    }

    /** Activation of a card (tykh) by its holder (khxm, sj): the card of the data or one applied for. */
    private String activateCard(Map<String, String> q) {
        if (!knownCaller(q)) return result(-1, "未知的券商");
        String number = q.getOrDefault("tykh", "");
        String n = cardIndex(number);
        String[] applied = appliedCards.get(number);
        if (n == null && applied == null) return result(-1, "体验卡号不存在");
        String name = n != null ? data("wealth.jdz.card." + n + ".name") : applied[2];
        String phone = n != null ? data("wealth.jdz.card." + n + ".phone") : applied[1];
        if (!name.equals(q.get("khxm")) || !phone.equals(q.get("sj"))) return result(-1, "持卡人信息不符");
        if (activatedCards.containsKey(number) || (n != null && "1".equals(data("wealth.jdz.card." + n + ".active")))) {
            return result(-2, "该体验卡已激活");
        }
        activatedCards.put(number, LocalDate.now());
        return result(0, "体验卡激活成功");
    }

    private String cardIndex(String number) {
        for (String n : server.indexes("wealth.jdz.card.")) {
            if (data("wealth.jdz.card." + n + ".number").equals(number)) return n;
        }
        return null;
    }

    /** The packages of the ids asked (id=1,2,...): cpmc their name, yjl their rate in per mille. */
    private String packageRates(String ids) {
        StringBuilder sb = new StringBuilder("{\"result\":[");
        boolean first = true;
        for (String id : ids.split(",")) {
            String name = data("wealth.jdz.package." + id.trim() + ".name");
            if (name == null) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"cpbm\":").append(quote(id.trim())).append(",\"cpmc\":").append(quote(name))
                    .append(",\"yjl\":").append(data("wealth.jdz.package." + id.trim() + ".rate")).append('}');
        }
        return sb.append("]}").toString();
    }

    /** An order (ywlx 1 join, 2 upgrade) of the package xfwcp by the client khh. */
    private String orderPackage(Map<String, String> q) {
        if (!knownCaller(q)) return result(-1, "未知的券商");
        String level = q.getOrDefault("xfwcp", "");
        String name = data("wealth.jdz.package." + level + ".name");
        if (name == null) return result(-1, "请选择要加入的级别");
        String client = q.getOrDefault("khh", "");
        if ("2".equals(q.get("ywlx"))) {
            String current = packageOrders.getOrDefault(client, q.getOrDefault("yfwcp", ""));
            if (!current.isEmpty() && Integer.parseInt(level) <= Integer.parseInt(current)) {
                return result(-1, "所选级别不高于当前级别");
            }
        } else if (packageOrders.containsKey(client)) {
            return result(-2, "您已加入" + data("wealth.jdz.package." + packageOrders.get(client) + ".name") + "套餐");
        }
        packageOrders.put(client, level);
        return result(0, ("2".equals(q.get("ywlx")) ? "已升级为" : "已加入") + name + "套餐，佣金费率" + q.getOrDefault("xyj", ""));
    }

    /** A sign-in value as the app sends it (Base64 of UTF-8): its text, "" when it is none. */
    private static String plain(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64 == null ? "" : base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The holder's record of a trial card, of the data or applied for, as the sign-in gives it, or
     * null for no such card. Its trial runs wealth.jdz.trial.days from the day it was activated (a
     * card of the data activated card.N.since days before today); ksrq is empty while it is not.
     */
    private Map<String, String> cardRecord(String number) {
        String n = cardIndex(number);
        String[] applied = appliedCards.get(number);
        if (n == null && applied == null) return null;
        String p = "wealth.jdz.card." + n + ".";
        Map<String, String> r = new LinkedHashMap<>();
        r.put("tykh", number);
        r.put("mm", n != null ? data(p + "password") : applied[0]);
        r.put("khxm", n != null ? data(p + "name") : applied[2]);
        r.put("sj", n != null ? data(p + "phone") : applied[1]);
        r.put("xb", n != null ? data(p + "gender", "") : "");
        r.put("khh", n != null ? data(p + "client", "") : "");
        r.put("zjzh", n != null ? data(p + "fund", "") : "");
        r.put("zjbh", n != null ? data(p + "idno", "") : "");
        r.put("dh", n != null ? data(p + "tel", "") : "");
        r.put("yyb", n != null ? data(p + "office") : officeRid(applied[3]));
        r.put("fwcp", n != null ? data(p + "level") : applied[4]);
        r.put("zc", n != null ? data(p + "assets", "0") : "0");
        r.put("fl", n != null ? data(p + "rate", "") : "");
        LocalDate since = activatedCards.get(number);
        if (since == null && n != null && "1".equals(data(p + "active"))) {
            since = LocalDate.now().minusDays(Long.parseLong(data(p + "since", "0")));
        }
        DateTimeFormatter day = DateTimeFormatter.BASIC_ISO_DATE;
        LocalDate end = since == null ? null : since.plusDays(Long.parseLong(data("wealth.jdz.trial.days")) - 1);
        r.put("ksrq", since == null ? "" : since.format(day));
        r.put("jsrq", end == null ? "" : end.format(day));
        r.put("expired", String.valueOf(end != null && end.isBefore(LocalDate.now())));
        return r;
    }

    private String officeRid(String name) {
        for (String n : server.indexes("wealth.jdz.yyb.office.")) {
            if (data("wealth.jdz.yyb.office." + n + ".name").equals(name)) return data("wealth.jdz.yyb.office." + n + ".rid");
        }
        return "";
    }

    /** {"k":"v",...} of the entries. */
    private static String object(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("{");
        m.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(quote(k)).append(':').append(quote(v)));
        return sb.append('}').toString();
    }

    /**
     * A sign-in by a trial card (utype 2; id its number, pwd its password): {"result": the JSON text
     * of [its holder's record]}, or the refusal of a wrong number or password (-1) or of a card not
     * activated yet (-2); the whole answer in Base64, as the values came.
     */
    private String login(Map<String, String> q) {
        if (!"2".equals(plain(q.get("utype")))) return null;
        Map<String, String> card = cardRecord(plain(q.get("id")));
        String json;
        if (card == null || !card.get("mm").equals(plain(q.get("pwd")))) {
            json = result(-1, "体验卡号或密码错误");
        } else if (card.get("ksrq").isEmpty()) {
            json = result(-2, "该体验卡尚未激活，请先激活");
        } else {
            json = "{\"result\":" + quote("[" + object(card) + "]") + "}";
        }
        return Base64.getEncoder().encodeToString(StandInServer.utf8(json));
    }

    /** The contact of a sale id (an office's rid): the office's name and phone, as JSON text in result. */
    private String contact(String rid) {
        StringBuilder sb = new StringBuilder("[");
        for (String n : server.indexes("wealth.jdz.yyb.office.")) {
            String p = "wealth.jdz.yyb.office." + n + ".";
            if (!data(p + "rid").equals(rid)) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("name", data(p + "name"));
            m.put("telphone", data(p + "phone"));
            sb.append(object(m));
        }
        return "{\"result\":" + quote(sb.append(']').toString()) + "}";
    }

    /** How many articles the news columns asked for (fid=1009,1008,...) hold. */
    private String articleCount(String fids) {
        List<String> asked = List.of(fids.split(","));
        int count = 0;
        for (String n : server.indexes("xinan.article.")) {
            if (asked.contains(data("xinan.article." + n + ".fid"))) count++;
        }
        return "{\"totalCount\":" + count + "}";
    }

    /**
     * The service package of a client number: the one ordered while the server runs, else the level
     * of the data's card that the client holds; "[]" for none. rid its id, cpmc its name, classids
     * the news columns it serves, yjl its rate.
     */
    private String serviceProduct(String client) {
        String level = packageOrders.get(client);
        for (String n : server.indexes("wealth.jdz.card.")) {
            if (level == null && client.equals(data("wealth.jdz.card." + n + ".client"))) level = data("wealth.jdz.card." + n + ".level");
        }
        String p = "wealth.jdz.package." + level + ".";
        if (level == null || data(p + "name") == null) return "{\"result\":\"[]\"}";
        Map<String, String> m = new LinkedHashMap<>();
        m.put("rid", level);
        m.put("cpmc", data(p + "name"));
        m.put("classids", data(p + "classids"));
        m.put("yjl", data(p + "rate"));
        return "{\"result\":" + quote("[" + object(m) + "]") + "}";
    }
}
