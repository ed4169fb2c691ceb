// Stand-in answers of the broker builds' home pages, written for this project: the home page's node
// config and its pictures, the banner ads and their statistics, the rotating ads of the home pages,
// the product list, the news navigation's attachments and the investment advisers' query. Data in
// FirstPagePages.properties; the ad shows and clicks counted are kept here.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class FirstPagePages implements StandInServer.Pages {
    static final String JSON = "application/json; charset=UTF-8";
    static final String TEXT = "text/plain; charset=UTF-8";
    /** The advisers' query: frame 3752, function (page) 21810; its answer is GBK JSON. */
    static final int ADVISER_PAGE = 21810;

    private final StandInServer server;
    /** The banner ads' statistics: how many times each report id ("adm_…", "admc_…") came. */
    private final Map<String, Integer> adReports = new ConcurrentHashMap<>();

    FirstPagePages(StandInServer server) {
        this.server = server;
    }

    private String get(String key) {
        return server.data.getProperty(key, "");
    }

    @Override
    public StandInServer.Answer answer(int pageId, String request, Map<String, String> params) throws IOException {
        if (pageId == ADVISER_PAGE && "34080".equals(params.get("ctrlid_0"))) {
            return advisers(params.getOrDefault("ctrlvalue_0", ""));
        }
        return null;
    }

    @Override
    public Object[] http(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/firstpage/nodes":
                return json(nodes());
            case "/firstpage/banner/adlist":
                return json(bannerList());
            case "/firstpage/banner/stat":
                adReports.merge(q.getOrDefault("id", ""), 1, Integer::sum);
                return new Object[] {TEXT, StandInServer.utf8("ok")};
            case "/firstpage/banner/stat/count":
                return new Object[] {TEXT, StandInServer.utf8(String.valueOf(adReports.getOrDefault(q.getOrDefault("id", ""), 0)))};
            case "/firstpage/ad":
                return json(pathAds(q.getOrDefault("type", "")));
            case "/firstpage/htad":
                return json(imageAds("fp.htad." + q.getOrDefault("id", "") + "."));
            case "/firstpage/xm/products":
                return json(products());
            default:
                if (path.startsWith("/firstpage/img/") || path.startsWith("/firstpage/adimg/")) {
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    return new Object[] {"image/png", png(name)};
                }
                if (path.startsWith("/gjzx/doc/")) {
                    String name = path.substring("/gjzx/doc/".length());
                    String text = server.data.getProperty("fp.gjzx.doc." + name);
                    return text == null ? null : new Object[] {"application/pdf", pdf(text)};
                }
                return null;
        }
    }

    private static Object[] json(String body) {
        return new Object[] {JSON, StandInServer.utf8(body)};
    }

    // ---- the home page's node config ----

    /**
     * The nodes of fp.node.N: type, height, id, title, jumpurl and linkurl; config when the node has
     * one; data the array of its items fp.node.N.item.M, each item's keys as they are.
     */
    private String nodes() {
        List<String> nodes = new ArrayList<>();
        for (String n : server.indexes("fp.node.")) {
            String p = "fp.node." + n + ".";
            StringBuilder o = new StringBuilder("{\"type\":").append(Integer.parseInt(get(p + "type").trim()))
                    .append(",\"height\":").append(Integer.parseInt(get(p + "height").trim()));
            for (String key : new String[] {"id", "title", "jumpurl", "linkurl"}) {
                if (server.data.containsKey(p + key)) {
                    o.append(",\"").append(key).append("\":").append(str(get(p + key)));
                }
            }
            if (server.data.containsKey(p + "config")) {
                o.append(",\"config\":").append(get(p + "config"));
            }
            List<String> items = new ArrayList<>();
            for (String m : server.indexes(p + "item.")) {
                items.add(object(p + "item." + m + "."));
            }
            if (!items.isEmpty()) {
                o.append(",\"data\":").append(str("[" + String.join(",", items) + "]"));
            }
            nodes.add(o.append('}').toString());
        }
        return "[" + String.join(",", nodes) + "]";
    }

    /** The entries under the prefix as one JSON object, each value text (a number, a number). */
    private String object(String prefix) {
        List<String> fields = new ArrayList<>();
        for (String k : new java.util.TreeSet<>(server.data.stringPropertyNames())) {
            if (k.startsWith(prefix) && k.indexOf('.', prefix.length()) < 0) {
                String v = get(k);
                fields.add(str(k.substring(prefix.length())) + ":" + (v.matches("-?\\d+") ? v : str(v)));
            }
        }
        return "{" + String.join(",", fields) + "}";
    }

    // ---- banner ads ----

    /**
     * The banner list: its timing (showadtime, getadlisttime), codes and statistics addresses
     * (showurl, clickurl, where the app adds its report query), and the ads of each place
     * (fp.banner.ad.N.place: index or zixun) with their share of showings.
     */
    private String bannerList() {
        String stat = "http://127.0.0.1:" + server.httpPort() + "/firstpage/banner/stat";
        StringBuilder places = new StringBuilder();
        for (String place : get("fp.banner.places").split(",")) {
            place = place.trim();
            List<String> ads = new ArrayList<>();
            for (String n : server.indexes("fp.banner.ad.")) {
                String p = "fp.banner.ad." + n + ".";
                if (!place.equals(get(p + "place"))) continue;
                ads.add(str(n) + ":{\"imgurl\":" + str(get(p + "imgurl")) + ",\"jumpurl\":" + str(get(p + "jumpurl"))
                        + ",\"adtype\":" + str(get(p + "adtype")) + ",\"percent\":" + Integer.parseInt(get(p + "percent").trim()) + "}");
            }
            if (places.length() > 0) places.append(',');
            places.append(str(place)).append(":{\"ad\":{").append(String.join(",", ads)).append("}}");
        }
        return "{\"adlistversion\":" + str(get("fp.banner.version")) + ",\"showadtime\":" + str(get("fp.banner.showtime"))
                + ",\"getadlisttime\":" + str(get("fp.banner.listtime")) + ",\"use_code\":\"\",\"mobi_code\":\"\",\"ip_code\":\"\""
                + ",\"showurl\":" + str(stat) + ",\"clickurl\":" + str(stat) + ",\"adlist\":{" + places + "}}";
    }

    // ---- rotating ads and products ----

    /** The ads of one kind (fp.ad.N.type), each its place, its picture's path and its page. */
    private String pathAds(String type) {
        List<String> ads = new ArrayList<>();
        for (String n : server.indexes("fp.ad.")) {
            String p = "fp.ad." + n + ".";
            if (!type.equals(get(p + "type"))) continue;
            ads.add("{\"location\":" + str(n) + ",\"path\":" + str(get(p + "path")) + ",\"url\":" + str(get(p + "url")) + "}");
        }
        return "[" + String.join(",", ads) + "]";
    }

    /** The ads under the prefix (PREFIX.N.imgurl and jumpurl). */
    private String imageAds(String prefix) {
        List<String> ads = new ArrayList<>();
        for (String n : server.indexes(prefix)) {
            ads.add("{\"imgurl\":" + str(get(prefix + n + ".imgurl")) + ",\"jumpurl\":" + str(get(prefix + n + ".jumpurl")) + "}");
        }
        return "[" + String.join(",", ads) + "]";
    }

    /** The products shown: their count, and each one's picture and page as picN. */
    private String products() {
        List<String> pics = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        int i = 0;
        for (String n : server.indexes("fp.xm.product.")) {
            i++;
            pics.add(str("pic" + i) + ":" + str(get("fp.xm.product." + n + ".pic")));
            urls.add(str("pic" + i) + ":" + str(get("fp.xm.product." + n + ".url")));
        }
        return "{\"num\":" + i + ",\"picurl\":{" + String.join(",", pics) + "},\"goUrl\":{" + String.join(",", urls) + "}}";
    }

    // ---- the advisers' query ----

    /**
     * The advisers (fp.adviser.N.name, title) whose name or title holds the query's text (all for an
     * empty one), as GBK JSON: extend_return with the count (its extra_data, Base64 of GBK text),
     * retcode and retmsg, and the list. None found is retcode -1.
     */
    private StandInServer.Answer advisers(String query) throws IOException {
        Charset gbk = Charset.forName("GBK");
        List<String> list = new ArrayList<>();
        for (String n : server.indexes("fp.adviser.")) {
            String name = get("fp.adviser." + n + ".name"), title = get("fp.adviser." + n + ".title");
            if (query.isEmpty() || name.contains(query) || title.contains(query)) {
                list.add("{\"name\":" + str(name) + ",\"title\":" + str(title) + "}");
            }
        }
        String extra = Base64.getEncoder().encodeToString(("共" + list.size() + "位投顾").getBytes(gbk));
        String body = "{\"extend_return\":{\"extra_data\":" + str(extra) + ",\"retcode\":\"" + (list.isEmpty() ? "-1" : "0")
                + "\",\"retmsg\":" + str(list.isEmpty() ? "没有找到投顾" : "查询成功") + "},\"list\":["
                + String.join(",", list) + "]}";
        return new StandInServer.Answer(5, StandInServer.resource(1, body.getBytes(gbk)));
    }

    // ---- files ----

    /** A one-page PDF file whose page holds the text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 12 Tf 50 750 Td (" + text.replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        sb.append("trailer\n<< /Root 1 0 R >>\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A 48x48 picture of one colour, the colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int size = 48;
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(png);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The text as a JSON string. */
    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
