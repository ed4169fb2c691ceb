// Stand-in answers of the quote pages, written for this project: a stock's time-share and K-line
// data, computed from the stock entries of standin.properties and QuotePages.properties.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QuotePages implements StandInServer.Pages {
    static final int FENSHI_PAGE = 1248;
    static final int KLINE_PAGE = 1247;
    static final int INDEX_FUTURES_PAGE = 1301;
    static final int DDE_PAGE = 1286;
    static final int OUTER_FUTURES_PAGE = 1306;
    static final int SELF_STOCK_PAGE = 1203;
    static final int VALUATION_PAGE = 1287;
    static final int ALARM_PAGE = 1313;
    /** The data of the valuation page's groups, by group=. */
    static final String[] VALUATION_GROUPS = {"indexfutures.", "othermarket.", "a50.", "outerfutures."};
    /** Extra values of a table: text (0x1000) or int (0x2000). */
    static final int TEXT = 0x1000;
    static final int INT = 0x2000;

    private final StandInServer server;
    /** The price alerts, kept while the server runs: what the alert pages add, change and delete. */
    private final List<Alarm> alarms = new ArrayList<>();
    private int nextAlarmId = 1;

    /** One price alert. */
    private static final class Alarm {
        int id;
        String account;
        String stockCode;
        int condition;
        String value;
        int state;
        int type;
        LocalDate date;
    }

    QuotePages(StandInServer server) {
        this.server = server;
        for (String n : server.indexes("alarm.")) {
            if (prop("alarm." + n + ".account") == null) continue;
            Alarm a = new Alarm();
            a.id = nextAlarmId++;
            a.account = prop("alarm." + n + ".account");
            a.stockCode = prop("alarm." + n + ".stockcode");
            a.condition = Integer.parseInt(prop("alarm." + n + ".condition"));
            a.value = prop("alarm." + n + ".value");
            a.state = Integer.parseInt(prop("alarm." + n + ".state"));
            a.type = Integer.parseInt(prop("alarm." + n + ".type"));
            a.date = LocalDate.now().plusDays(Long.parseLong(prop("alarm." + n + ".days")));
            alarms.add(a);
        }
    }

    @Override
    public StandInServer.Answer answer(int pageId, String request, Map<String, String> params) throws IOException {
        switch (pageId) {
            case FENSHI_PAGE:
            case KLINE_PAGE: {
                String n = entry(params.getOrDefault("stockcode", ""));
                if (n == null || prop(n + (pageId == KLINE_PAGE ? "kline.closes" : "fenshi")) == null) {
                    return new StandInServer.Answer(9, StandInServer.error("no such stock: " + params.get("stockcode")));
                }
                return pageId == FENSHI_PAGE ? fenshi(n) : kline(n, count(params.get("klinecount")));
            }
            case INDEX_FUTURES_PAGE:
                return indexFutures(params);
            case DDE_PAGE:
                return fundFlow(params);
            case OUTER_FUTURES_PAGE:
                return outerFutures(params);
            case ALARM_PAGE:
                return "alarm".equals(params.get("host")) ? alarm(params) : null;
            case VALUATION_PAGE:
                return valuation(param(params, "group", 0));
            case SELF_STOCK_PAGE:
                return "delete".equals(params.get("op")) ? deleteSelfStock(params.getOrDefault("stockcode", "")) : null;
            default:
                return null;
        }
    }

    /**
     * The F10 pages: /f10/list?code= the stock's groups of entries as XML (each entry's name, list
     * type, update day and page address), /f10/page?code=&item= an entry's page.
     */
    @Override
    public Object[] http(String path, Map<String, String> query) throws IOException {
        String n = entry(query.getOrDefault("code", ""));
        if (n == null || !n.startsWith("stock.")) {
            return null;
        }
        String code = prop(n + "code");
        if (path.equals("/f10/list")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><list>");
            for (String g : server.indexes("f10group.")) {
                xml.append("<group><title>").append(xml(prop("f10group." + g + ".title"))).append("</title>");
                StringBuilder names = new StringBuilder();
                StringBuilder types = new StringBuilder();
                StringBuilder uptimes = new StringBuilder();
                StringBuilder urls = new StringBuilder();
                for (String e : server.indexes("f10item.")) {
                    String p = "f10item." + e + ".";
                    if (!g.equals(prop(p + "group"))) continue;
                    names.append("<listname>").append(xml(prop(p + "name"))).append("</listname>");
                    types.append("<listtype>").append(prop(p + "type")).append("</listtype>");
                    if (prop(p + "days") != null) {
                        uptimes.append("<uptime>").append(LocalDate.now().plusDays(Long.parseLong(prop(p + "days"))))
                                .append("</uptime>");
                    }
                    urls.append("<url>").append(xml("/f10/page?code=" + code + "&item=" + prop(p + "key"))).append("</url>");
                }
                xml.append(names).append(types).append(uptimes).append(urls).append("</group>");
            }
            return new Object[] {"text/xml; charset=UTF-8", StandInServer.utf8(xml.append("</list>").toString())};
        }
        if (path.equals("/f10/page")) {
            for (String e : server.indexes("f10item.")) {
                String p = "f10item." + e + ".";
                if (prop(p + "key").equals(query.get("item"))) {
                    BigDecimal[] c = change(n);
                    return new Object[] {"text/html; charset=UTF-8", StandInServer.utf8(StandInServer.page(
                            prop(n + "name") + " " + prop(p + "name"),
                            List.of(prop(n + "name") + "（" + code + "）最新价 " + prop(n + "price") + "，涨幅 " + signed(c[1]) + "%"),
                            false))};
                }
            }
        }
        return null;
    }

    // ---- stocks ----

    String prop(String key) {
        return server.data.getProperty(key);
    }

    /** The key prefix ("stock.n." or "outerfutures.n.") of the security with the code, or null. */
    String entry(String code) {
        for (String kind : new String[] {"stock.", "outerfutures.", "indexfutures."}) {
            for (String n : server.indexes(kind)) {
                if (code.trim().equals(prop(kind + n + ".code"))) return kind + n + ".";
            }
        }
        return null;
    }

    private static int count(String text) {
        try {
            return text == null ? 0 : Math.abs(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The minute's time, hhmm: 0930 to 1130 (index 0 to 120), then 1301 to 1500. */
    static String minuteTime(int index) {
        int m = index <= 120 ? 9 * 60 + 30 + index : 13 * 60 + index - 120;
        return String.format("%02d%02d", m / 60, m % 60);
    }

    /** The index of an anchor's time hhmm; 1300 is the morning's close, 120. */
    private static int anchorIndex(String hhmm) {
        int m = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
        return m <= 11 * 60 + 30 ? m - (9 * 60 + 30) : 120 + m - 13 * 60;
    }

    /** The day's minutes: {price, volume} each, 241 of them, from the stock's anchors. */
    double[][] minutes(String n) {
        String[] anchors = prop(n + "fenshi").split(",");
        int[] at = new int[anchors.length];
        double[] price = new double[anchors.length];
        double[] vol = new double[anchors.length];
        for (int i = 0; i < anchors.length; i++) {
            String[] p = anchors[i].trim().split(":");
            at[i] = anchorIndex(p[0]);
            price[i] = Double.parseDouble(p[1]);
            vol[i] = Double.parseDouble(p[2]);
        }
        double[][] out = new double[241][2];
        for (int i = 0; i <= 240; i++) {
            int a = 0;
            for (int k = 0; k < at.length; k++) {
                if (at[k] <= i) a = k;
            }
            int b = Math.min(a + 1, at.length - 1);
            double p = at[b] == at[a] ? price[a] : price[a] + (price[b] - price[a]) * (i - at[a]) / (at[b] - at[a]);
            out[i][0] = new BigDecimal(p).setScale(2, RoundingMode.HALF_UP).doubleValue();
            out[i][1] = vol[a];
        }
        return out;
    }

    /** The time-share: time, price, average price (volume-weighted) and volume a minute. */
    private StandInServer.Answer fenshi(String n) throws IOException {
        double[][] m = minutes(n);
        List<String[]> rows = new ArrayList<>();
        double amount = 0;
        double volume = 0;
        for (int i = 0; i < m.length; i++) {
            amount += m[i][0] * m[i][1];
            volume += m[i][1];
            rows.add(new String[] {minuteTime(i), money(m[i][0]), money(amount / volume), String.valueOf((long) m[i][1])});
        }
        Map<Integer, Object> extras = new LinkedHashMap<>();
        extras.put(6, prop(n + "preclose"));
        extras.put(55, prop(n + "name"));
        return new StandInServer.Answer(2, table(new int[] {1, 10, 19, 13},
                new String[] {"时间", "价格", "均价", "成交量"}, rows, extras));
    }

    /**
     * The K-line: the last count days (all when count is 0), the days before today from the
     * closes, each opening at the close before, and today's candle from the time-share.
     */
    private StandInServer.Answer kline(String n, int count) throws IOException {
        String[] closes = prop(n + "kline.closes").split(",");
        String[] volumes = prop(n + "kline.volumes").split(",");
        List<LocalDate> days = new ArrayList<>();
        LocalDate day = LocalDate.now();
        for (int i = 0; i <= closes.length; i++) {
            days.add(0, day);
            do {
                day = day.minusDays(1);
            } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
        }
        DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            double close = Double.parseDouble(closes[i].trim());
            double open = i == 0 ? close : Double.parseDouble(closes[i - 1].trim());
            double high = Math.max(open, close) * 1.01;
            double low = Math.min(open, close) * 0.99;
            rows.add(new String[] {days.get(i).format(f), money(open), money(high), money(low), money(close), volumes[i].trim()});
        }
        double[][] m = minutes(n);
        double high = 0;
        double low = Double.MAX_VALUE;
        long volume = 0;
        for (double[] minute : m) {
            high = Math.max(high, minute[0]);
            low = Math.min(low, minute[0]);
            volume += (long) minute[1];
        }
        rows.add(new String[] {days.get(closes.length).format(f), money(m[0][0]), money(high), money(low),
                prop(n + "price"), String.valueOf(volume)});
        int from = count == 0 ? 0 : Math.max(0, rows.size() - count);
        List<String[]> shown = rows.subList(from, rows.size());
        Map<Integer, Object> extras = new LinkedHashMap<>();
        extras.put(6, from == 0 ? money(Double.parseDouble(closes[0].trim())) : rows.get(from - 1)[4]);
        extras.put(55, prop(n + "name"));
        return new StandInServer.Answer(2, table(new int[] {1, 7, 8, 9, 10, 13},
                new String[] {"日期", "开盘", "最高", "最低", "收盘", "成交量"}, new ArrayList<>(shown), extras));
    }

    // ---- market tables ----

    static final String RED = "FFE53935";
    static final String GREEN = "FF43A047";
    static final String FLAT = "FF757575";

    /** The colour of a change: red up, green down, grey flat. */
    static String color(BigDecimal change) {
        return change.signum() > 0 ? RED : change.signum() < 0 ? GREEN : FLAT;
    }

    static String signed(BigDecimal value) {
        return (value.signum() > 0 ? "+" : "") + value.toPlainString();
    }

    /** The change of price from preclose, and that in percent (two digits). */
    BigDecimal[] change(String n) {
        BigDecimal price = new BigDecimal(prop(n + "price"));
        BigDecimal pre = new BigDecimal(prop(n + "preclose"));
        BigDecimal change = price.subtract(pre);
        return new BigDecimal[] {change, change.multiply(BigDecimal.valueOf(100)).divide(pre, 2, RoundingMode.HALF_UP)};
    }

    private static int param(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.getOrDefault(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows from startrow, rowcount of them, of all; with the first row's index and the total as extras. */
    private static StandInServer.Answer page(int[] ids, String[] names, List<String[]> all, Map<String, String> params)
            throws IOException {
        int start = Math.max(0, param(params, "startrow", 0));
        int count = param(params, "rowcount", all.size());
        List<String[]> rows = new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + count)));
        Map<Integer, Object> extras = new LinkedHashMap<>();
        extras.put(34055, start);
        extras.put(34056, all.size());
        return new StandInServer.Answer(2, table(ids, names, rows, all.size(), extras));
    }

    /** Index futures: name, price, change in percent and change, each row in its change's colour. */
    private StandInServer.Answer indexFutures(Map<String, String> params) throws IOException {
        List<String[]> all = new ArrayList<>();
        for (String i : server.indexes("indexfutures.")) {
            String n = "indexfutures." + i + ".";
            BigDecimal[] c = change(n);
            String col = color(c[0]);
            all.add(new String[] {prop(n + "name"), prop(n + "price"), signed(c[1]) + "%", signed(c[0]),
                    "FF212121", col, col, col});
        }
        return page(new int[] {55, 10, 34822, 34823}, new String[] {"名称", "最新", "涨幅", "涨跌"}, all, params);
    }

    /** Foreign futures: name, code, price, change, change in percent and category, in the data's order. */
    private StandInServer.Answer outerFutures(Map<String, String> params) throws IOException {
        List<String[]> all = new ArrayList<>();
        for (String i : server.indexes("outerfutures.")) {
            String n = "outerfutures." + i + ".";
            BigDecimal[] c = change(n);
            String col = color(c[0]);
            all.add(new String[] {prop(n + "name"), prop(n + "code"), prop(n + "price"), signed(c[0]), signed(c[1]) + "%",
                    prop(n + "category"), FLAT, FLAT, col, col, col, FLAT});
        }
        return page(new int[] {59, 4, 10, 34818, 34820, 73}, new String[] {"名称", "代码", "最新", "涨跌", "涨幅", "分类"},
                all, params);
    }

    /**
     * Fund flow: each stock of the market (marketid 1 Shanghai, 2 Shenzhen, 0 all) with its change
     * and its net inflows, sorted by the column sortid (sortorder 0 high to low, 1 low to high).
     */
    private StandInServer.Answer fundFlow(Map<String, String> params) throws IOException {
        int market = param(params, "marketid", 0);
        int sortId = param(params, "sortid", 34313);
        boolean ascending = param(params, "sortorder", 0) == 1;
        int[] ids = {55, 4, 10, 34313, 34821, 34370, 34371, 34372, 34373, 34374};
        List<String[]> all = new ArrayList<>();
        for (String i : server.indexes("stock.")) {
            String n = "stock." + i + ".";
            String code = prop(n + "code");
            if (prop(n + "dde") == null || (market == 1 && !code.startsWith("6")) || (market == 2 && code.startsWith("6"))) {
                continue;
            }
            BigDecimal[] c = change(n);
            String[] flows = prop(n + "dde").split(",");
            BigDecimal main = new BigDecimal(flows[0].trim()).add(new BigDecimal(flows[1].trim()));
            String[] row = new String[ids.length * 2];
            String[] values = {prop(n + "name"), code, prop(n + "price"), signed(c[1]), signed(c[0]), signed(main),
                    signed(new BigDecimal(flows[0].trim())), signed(new BigDecimal(flows[1].trim())),
                    signed(new BigDecimal(flows[2].trim())), signed(new BigDecimal(flows[3].trim()))};
            System.arraycopy(values, 0, row, 0, values.length);
            for (int k = 0; k < ids.length; k++) {
                row[ids.length + k] = k < 2 ? "FF212121" : k < 5 ? color(c[0]) : color(new BigDecimal(values[k]));
            }
            all.add(row);
        }
        int col = 3;
        for (int k = 0; k < ids.length; k++) {
            if (ids[k] == sortId) col = k;
        }
        final int sortCol = col;
        all.sort((a, b) -> {
            int cmp = new BigDecimal(a[sortCol].replace("+", "")).compareTo(new BigDecimal(b[sortCol].replace("+", "")));
            return ascending ? cmp : -cmp;
        });
        return page(ids, new String[] {"名称", "代码", "现价", "涨幅", "涨跌", "主力净流入", "超大单", "大单", "中单", "小单"},
                all, params);
    }

    /** One group of the valuation page: name, code, price, change and change in percent, coloured by the change. */
    private StandInServer.Answer valuation(int group) throws IOException {
        if (group < 0 || group >= VALUATION_GROUPS.length) {
            return new StandInServer.Answer(9, StandInServer.error("no such group: " + group));
        }
        List<String[]> rows = new ArrayList<>();
        for (String i : server.indexes(VALUATION_GROUPS[group])) {
            String n = VALUATION_GROUPS[group] + i + ".";
            BigDecimal[] c = change(n);
            String col = color(c[0]);
            rows.add(new String[] {prop(n + "name"), prop(n + "code"), prop(n + "price"), signed(c[0]), signed(c[1]) + "%",
                    "FF212121", FLAT, col, col, col});
        }
        return new StandInServer.Answer(2, table(new int[] {55, 4, 10, 34821, 34818},
                new String[] {"名称", "代码", "最新", "涨跌", "涨幅"}, rows, new LinkedHashMap<>()));
    }

    // ---- price alerts ----

    private static String decoded(Map<String, String> params, String key) {
        return java.net.URLDecoder.decode(params.getOrDefault(key, ""), java.nio.charset.StandardCharsets.UTF_8).trim();
    }

    /** The alert's text: its condition, its value and the condition's unit. */
    private String describe(Alarm a) {
        String[] condition = prop("alarmcondition." + a.condition).split(":");
        return condition[0] + a.value + condition[1];
    }

    private static String xml(String s) {
        return StandInServer.html(s);
    }

    /** An XML answer, as a resource of kind 4. */
    private static StandInServer.Answer xmlAnswer(String body) throws IOException {
        return new StandInServer.Answer(5, StandInServer.resource(4, StandInServer.utf8(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body)));
    }

    private static StandInServer.Answer result(boolean done, int id) throws IOException {
        return xmlAnswer("<result><status>" + (done ? 1 : 0) + "</status>" + (id > 0 ? "<id>" + id + "</id>" : "")
                + "</result>");
    }

    /**
     * The alert server (url=index.php?reqtype=…): selectalarm lists the account's alerts of the
     * state with the count of its triggered ones; deletealarm deletes the account's alert id;
     * setalarmvalue gives the alert id a new value; addalarm adds an alert of the stock for each
     * condition:value of conditions, active for 30 days.
     */
    private synchronized StandInServer.Answer alarm(Map<String, String> params) throws IOException {
        String url = params.getOrDefault("url", "");
        String type = url.contains("reqtype=") ? url.substring(url.indexOf("reqtype=") + 8) : "";
        String account = decoded(params, "account");
        switch (type) {
            case "selectalarm": {
                int state = param(params, "state", 1);
                int history = 0;
                StringBuilder items = new StringBuilder();
                for (Alarm a : alarms) {
                    if (!a.account.equals(account)) continue;
                    if (a.state == 3) history++;
                    if (a.state != state) continue;
                    String n = entry(a.stockCode);
                    items.append("<item><id>").append(a.id).append("</id><stockinfo>")
                            .append(xml((n == null ? "" : prop(n + "name")) + "(" + a.stockCode + ")"))
                            .append("</stockinfo><describe>").append(xml(describe(a))).append("</describe><datatime>")
                            .append(a.date).append("</datatime><value>").append(a.value).append("</value><state>")
                            .append(a.state).append("</state><type>").append(a.type).append("</type></item>");
                }
                return xmlAnswer("<list><history>" + history + "</history>" + items + "</list>");
            }
            case "deletealarm": {
                int id = param(params, "id", 0);
                boolean removed = alarms.removeIf(a -> a.id == id && a.account.equals(account));
                return result(removed, 0);
            }
            case "setalarmvalue": {
                int id = param(params, "id", 0);
                String value = decoded(params, "value");
                for (Alarm a : alarms) {
                    if (a.id == id && !value.isEmpty()) {
                        a.value = value;
                        return result(true, a.id);
                    }
                }
                return result(false, 0);
            }
            case "addalarm": {
                String code = params.getOrDefault("stockcode", "");
                String conditions = decoded(params, "conditions");
                if (entry(code) == null || conditions.isEmpty() || account.isEmpty()) {
                    return result(false, 0);
                }
                int first = 0;
                for (String c : conditions.split(",")) {
                    String[] p = c.split(":");
                    Alarm a = new Alarm();
                    a.id = nextAlarmId++;
                    a.account = account;
                    a.stockCode = code;
                    a.condition = Integer.parseInt(p[0]);
                    a.value = p[1];
                    a.state = 1;
                    a.type = 2;
                    a.date = LocalDate.now().plusDays(30);
                    alarms.add(a);
                    if (first == 0) first = a.id;
                }
                return result(true, first);
            }
            default:
                return new StandInServer.Answer(9, StandInServer.error("unknown alarm request " + type));
        }
    }

    /**
     * Takes the stock off the user's own stocks, which the server keeps (page 1203 answers their
     * list and adds to it); answers with a text.
     */
    @SuppressWarnings("unchecked")
    private StandInServer.Answer deleteSelfStock(String code) throws IOException {
        Map<String, String> selfStocks;
        try {
            java.lang.reflect.Field f = StandInServer.class.getDeclaredField("selfStocks");
            f.setAccessible(true);
            selfStocks = (Map<String, String>) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IOException("own stocks", e);
        }
        String name = selfStocks.remove(code);
        String text = name != null ? "已删除自选股：" + name : "不在自选股中：" + code;
        return new StandInServer.Answer(3, StandInServer.utf8(StandInServer.encode(
                Map.of("id", name != null ? "0" : "-1", "title", "提示", "text", text))));
    }

    static String money(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static byte[] table(int[] ids, String[] names, List<String[]> rows, Map<Integer, Object> extras) throws IOException {
        return table(ids, names, rows, rows.size(), extras);
    }

    /**
     * A table as {@link StandInServer#table} writes it, of rows of the query's total, with extra
     * values by id (a String or an Integer).
     */
    static byte[] table(int[] ids, String[] names, List<String[]> rows, int total, Map<Integer, Object> extras)
            throws IOException {
        List<int[]> colors = new java.util.ArrayList<>();
        for (String[] row : rows) {
            int[] c = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                c[i] = row.length > ids.length ? Integer.parseUnsignedInt(row[ids.length + i], 16) : 0xFF000000;
            }
            colors.add(c);
        }
        return StandInServer.table(ids, names, rows, total, colors, extras);
    }
}
