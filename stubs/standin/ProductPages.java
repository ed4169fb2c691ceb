// Stand-in answers of the product pages, written for this project: the open-end and on-exchange
// funds held and their dividend modes, the open-end fund orders of the day, and the agreements
// that the user signs. Data in ProductPages.properties; what the user changes is kept here.
package standin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProductPages implements StandInServer.Pages {
    /** Text answer ids: a setting or order accepted, refused, an agreement signed now or before. */
    static final int ACCEPTED = 3004, REFUSED = 3005, SIGNED = 3008, ALREADY_SIGNED = 3009;

    private final StandInServer server;
    /** The funds held by kind ("kfsjj" open-end, "cnjj" on-exchange): code to its dividend mode. */
    private final Map<String, Map<String, Integer>> modes = new LinkedHashMap<>();
    /** The open-end fund orders of the day, each the values of the orders table's columns. */
    private final List<String[]> orders = new ArrayList<>();
    /** The flags of the agreements signed, and the one whose text was last shown for signing. */
    private final Set<String> signed = new LinkedHashSet<>();
    private String shownAgreement;
    /** The option account: its funds, positions, orders of the day and the order awaiting confirmation. */
    private java.math.BigDecimal optionFunds;
    private final List<OptionPosition> positions = new ArrayList<>();
    private final List<String[]> optionOrders = new ArrayList<>();
    private String[] pendingOption;
    private int nextOptionOrder = 200001;
    /** Margin collateral: each account's shares by code ("ordinary", "credit"), and the transfer awaiting confirmation. */
    private final Map<String, Map<String, Integer>> collateral = new LinkedHashMap<>();
    private String[] pendingTransfer;
    /** Short-sale debts to repay: contract number to {code, shares owed}; the buy-to-repay order awaiting confirmation. */
    private final Map<String, String[]> debts = new LinkedHashMap<>();
    private java.math.BigDecimal marginFunds;
    private String[] pendingRepay;

    /** One option position: contract code, kind (权利仓, 备兑仓, 义务仓), volume and volume that can be used. */
    static final class OptionPosition {
        final String code, kind;
        int volume, available;

        OptionPosition(String code, String kind, int volume, int available) {
            this.code = code;
            this.kind = kind;
            this.volume = volume;
            this.available = available;
        }
    }

    ProductPages(StandInServer server) {
        this.server = server;
        for (String kind : new String[] {"kfsjj", "cnjj"}) {
            Map<String, Integer> held = new LinkedHashMap<>();
            for (String n : server.indexes(kind + ".fund.")) {
                held.put(get(kind + ".fund." + n + ".code"), Integer.parseInt(get(kind + ".fund." + n + ".mode")));
            }
            modes.put(kind, held);
        }
        for (String n : server.indexes("kfsjj.order.")) {
            String p = "kfsjj.order." + n + ".";
            orders.add(new String[] {get(p + "name"), get(p + "code"), get(p + "time"), today(), get(p + "business"),
                    get(p + "status"), get(p + "amount"), get(p + "shares"), get(p + "contract")});
        }
        for (String n : server.indexes("xyqs.")) {
            if (Boolean.parseBoolean(get("xyqs." + n + ".signed"))) signed.add(get("xyqs." + n + ".flag"));
        }
        optionFunds = new java.math.BigDecimal(server.data.getProperty("ggqq.funds", "0"));
        for (String n : server.indexes("rzrq.debt.")) {
            debts.put(get("rzrq.debt." + n + ".contract"), new String[] {get("rzrq.debt." + n + ".code"), get("rzrq.debt." + n + ".shares")});
        }
        marginFunds = new java.math.BigDecimal(server.data.getProperty("rzrq.funds", "0"));
        for (String account : new String[] {"ordinary", "credit"}) {
            Map<String, Integer> shares = new LinkedHashMap<>();
            for (String n : server.indexes("rzrq." + account + ".")) {
                shares.put(get("rzrq." + account + "." + n + ".code"), Integer.parseInt(get("rzrq." + account + "." + n + ".shares")));
            }
            collateral.put(account, shares);
        }
        for (String n : server.indexes("ggqq.position.")) {
            String p = "ggqq.position." + n + ".";
            positions.add(new OptionPosition(get(p + "code"), get(p + "kind"), Integer.parseInt(get(p + "volume")),
                    Integer.parseInt(get(p + "available"))));
        }
    }

    private String get(String key) {
        return server.data.getProperty(key, "");
    }

    private static String today() {
        return LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Override
    public synchronized StandInServer.Answer answer(int pageId, String request, Map<String, String> params) throws IOException {
        switch (pageId) {
            case 2027: // open-end funds held: name 2607, code 2606, mode 2616, mode's name 2633
                return fundsHeld("kfsjj", new int[] {2607, 2606, 2616, 2633}, true);
            case 20612: // on-exchange funds held: code 2102, name 2103, mode 2616, mode's name 2633
                return fundsHeld("cnjj", new int[] {2102, 2103, 2616, 2633}, false);
            case 2034: // open-end fund: its modes (36676 = code), or reqctrl=2026 sets one (36693)
                return "2026".equals(params.get("reqctrl")) ? setMode("kfsjj", params) : modesOf("kfsjj", params);
            case 20613:
                return modesOf("cnjj", params);
            case 20614:
                return setMode("cnjj", params);
            case 2032: // open-end fund orders of the day, from row ctrl 36694, ctrl 36695 rows
                return ordersOfToday(params);
            case 22150: // the agreements: names 2014 and flags 2015
                return agreements();
            case 22151: // an agreement's state (35408 = flag): its text to sign, or that it is signed
                return agreementState(ctrl(params, 35408));
            case 22153: // signs the agreement last shown
                return sign();
            case 20754: // short-sale debts to repay
                return debtsTable();
            case 20752: // buy to repay: 2026 a stock's figures, 2027 the order, 2028 its confirmation
                switch (String.valueOf(params.get("reqctrl"))) {
                    case "2026":
                        return repayStock(params);
                    case "2027":
                        return repayOrder(params);
                    case "2028":
                        return confirmRepay();
                    default:
                        return null;
                }
            case 20110: // the ordinary account's holdings that can go in as collateral
            case 2019:
                return holdings("ordinary");
            case 2010: // the credit account's collateral that can go out
                return holdings("credit");
            case 1959: // collateral in: a stock's details, or (reqctrl=5113) the transfer asked
                return "5113".equals(params.get("reqctrl")) ? transfer("ordinary", params) : collateralStock("ordinary", params);
            case 1961: // collateral out
                return "5113".equals(params.get("reqctrl")) ? transfer("credit", params) : collateralStock("credit", params);
            case 1960: // the transfer in confirmed
                return confirmTransfer("ordinary");
            case 1962: // the transfer out confirmed
                return confirmTransfer("credit");
            case 4001: // option underlyings: name 55, code 4
                return underlyings();
            case 4002: // the option contracts of an underlying (stockcode=)
                return contractsOf(params.get("stockcode"));
            case 4003: // an option contract's detail: price 10, limits 69 and 70, index bar figures
                return contractDetail(params.get("stockcode"));
            case 4004: // an option contract's underlying quote
                return underlyingQuote(params.get("stockcode"));
            case 4005: // an option contract's prices through the day
                return contractCurve(params.get("stockcode"));
            case 22001: // the option contracts' terms for the exercise page
                return contractTerms();
            case 22012: // option positions (2167 = 0 every one, 2 those that can be exercised)
                return optionPositions(ctrl(params, 2167));
            case 22010: // how many contracts an order type allows
                return tradableCount(params);
            case 22025: // an option order or exercise, or (reqctrl=2028) the exercise confirmed
                return "2028".equals(params.get("reqctrl")) ? confirmOption("行权") : optionOrder(params);
            case 22005: // the option order confirmed
                return confirmOption(null);
            case 22013: // the option orders of the day that can be cancelled
                return optionOrders();
            case 22014: // cancels one (2135 = its number)
                return cancelOption(ctrl(params, 2135));
            case 22035: // the contract's risk notice before an order: none in the stand-in's data
                return text(0, "");
            default:
                return null;
        }
    }

    /** The value of the request's control of the id (ctrlid_N=id, ctrlvalue_N=value), or null. */
    static String ctrl(Map<String, String> params, int id) {
        for (int i = 0; params.containsKey("ctrlid_" + i); i++) {
            if (String.valueOf(id).equals(params.get("ctrlid_" + i))) return params.get("ctrlvalue_" + i);
        }
        return null;
    }

    static StandInServer.Answer text(int id, String text) {
        return StandInServer.text(id, "提示", text);
    }

    private String fundName(String kind, String code) {
        for (String n : server.indexes(kind + ".fund.")) {
            if (code.equals(get(kind + ".fund." + n + ".code"))) return get(kind + ".fund." + n + ".name");
        }
        return null;
    }

    private List<String> modeNames() {
        List<String> names = new ArrayList<>();
        for (String n : server.indexes("fenhong.mode.")) names.add(get("fenhong.mode." + n + ".name"));
        return names;
    }

    private StandInServer.Answer fundsHeld(String kind, int[] ids, boolean nameFirst) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> names = modeNames();
        modes.get(kind).forEach((code, mode) -> {
            String name = fundName(kind, code);
            rows.add(nameFirst ? new String[] {name, code, String.valueOf(mode), names.get(mode)}
                    : new String[] {code, name, String.valueOf(mode), names.get(mode)});
        });
        String[] heads = nameFirst ? new String[] {"基金名称", "基金代码", "分红方式", "当前分红设置"}
                : new String[] {"基金代码", "基金名称", "分红方式", "当前分红设置"};
        return new StandInServer.Answer(2, StandInServer.table(ids, heads, rows));
    }

    private StandInServer.Answer modesOf(String kind, Map<String, String> params) {
        String code = ctrl(params, 36676);
        Integer mode = code == null ? null : modes.get(kind).get(code);
        if (mode == null) return text(REFUSED, "未持有基金" + (code == null ? "" : code));
        List<String> names = modeNames();
        return new StandInServer.Answer(4, StandInServer.utf8(StandInServer.encode(Map.of(
                "36711", names.get(mode), "36693", String.join("\n", names) + "\n"))));
    }

    private StandInServer.Answer setMode(String kind, Map<String, String> params) {
        String code = ctrl(params, 36676);
        if (code == null || !modes.get(kind).containsKey(code)) return text(REFUSED, "未持有基金" + (code == null ? "" : code));
        List<String> names = modeNames();
        int mode;
        try {
            mode = Integer.parseInt(String.valueOf(ctrl(params, 36693)).trim());
        } catch (NumberFormatException e) {
            mode = -1;
        }
        if (mode < 0 || mode >= names.size()) return text(REFUSED, "分红方式有误");
        modes.get(kind).put(code, mode);
        String contract = String.valueOf(100001 + orders.size());
        if (kind.equals("kfsjj")) {
            orders.add(new String[] {fundName(kind, code), code, LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                    today(), "分红设置", "已报", "0.00", "0", contract});
        }
        return text(ACCEPTED, "分红方式设置已提交：" + fundName(kind, code) + " " + names.get(mode) + "，合同编号" + contract);
    }

    private StandInServer.Answer ordersOfToday(Map<String, String> params) throws IOException {
        int from = Math.max(0, parse(ctrl(params, 36694), 0));
        int count = Math.max(0, parse(ctrl(params, 36695), 40));
        List<String[]> rows = new ArrayList<>();
        for (int i = from; i < orders.size() && rows.size() < count; i++) rows.add(orders.get(i));
        int[] ids = {2607, 2606, 2139, 2140, 2201, 2105, 2624, 2625, 2135};
        String[] heads = {"基金名称", "基金代码", "委托时间", "委托日期", "业务名称", "委托状态", "委托金额", "委托份额", "合同编号"};
        Map<Integer, Integer> extra = new LinkedHashMap<>();
        extra.put(34056, orders.size());
        extra.put(34055, from);
        return new StandInServer.Answer(2, table(ids, heads, rows, orders.size(), extra));
    }

    private static int parse(String s, int defValue) {
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** A table with its total row count and extra int values by id (the server's table does none). */
    static byte[] table(int[] ids, String[] names, List<String[]> rows, int total, Map<Integer, Integer> extra) throws IOException {
        return StandInServer.table(ids, names, rows, total, null, extra);
    }

    private StandInServer.Answer agreements() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("xyqs.")) rows.add(new String[] {get("xyqs." + n + ".name"), get("xyqs." + n + ".flag")});
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2014, 2015}, new String[] {"协议名称", "协议标识"}, rows));
    }

    private String agreementIndex(String flag) {
        for (String n : server.indexes("xyqs.")) {
            if (get("xyqs." + n + ".flag").equals(flag)) return n;
        }
        return null;
    }

    private StandInServer.Answer agreementState(String flag) throws IOException {
        String n = flag == null ? null : agreementIndex(flag);
        if (n == null) return text(REFUSED, "没有该协议：" + flag);
        String name = get("xyqs." + n + ".name");
        if (signed.contains(flag)) return text(ALREADY_SIGNED, "您已签署" + name);
        shownAgreement = flag;
        List<String> clauses = new ArrayList<>();
        for (String c : server.indexes("xyqs." + n + ".clause.")) clauses.add(get("xyqs." + n + ".clause." + c + ".text"));
        String html = StandInServer.page(name, clauses, true);
        // GBK JSON whose extend_return.data is the agreement's page
        String json = "{\"extend_return\":{\"data\":\"" + html.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
        return new StandInServer.Answer(5, StandInServer.resource(1, json.getBytes(Charset.forName("GBK"))));
    }

    private StandInServer.Answer sign() {
        if (shownAgreement == null) return text(REFUSED, "请先阅读协议");
        String flag = shownAgreement;
        shownAgreement = null;
        if (!signed.add(flag)) return text(ALREADY_SIGNED, "您已签署" + get("xyqs." + agreementIndex(flag) + ".name"));
        return text(SIGNED, "签署成功：" + get("xyqs." + agreementIndex(flag) + ".name"));
    }

    // ---- stock options ----

    private String contractIndex(String code) {
        for (String n : server.indexes("ggqq.contract.")) {
            if (get("ggqq.contract." + n + ".code").equals(code)) return n;
        }
        return null;
    }

    private String underlyingIndex(String code) {
        for (String n : server.indexes("ggqq.underlying.")) {
            if (get("ggqq.underlying." + n + ".code").equals(code)) return n;
        }
        return null;
    }

    private static java.math.BigDecimal dec(String s) {
        return new java.math.BigDecimal(s);
    }

    /** The contract's name: underlying, 购 or 沽, expiry month and strike in thousandths (50ETF购6月2600). */
    private String contractName(String n) {
        String p = "ggqq.contract." + n + ".";
        String u = underlyingIndex(get(p + "underlying"));
        int month = Integer.parseInt(get(p + "expiry").substring(4, 6));
        return get("ggqq.underlying." + u + ".name") + ("P".equals(get(p + "type")) ? "沽" : "购") + month + "月"
                + dec(get(p + "strike")).movePointRight(3).intValue();
    }

    /** The contract's exchange id: underlying, C or P, yyMM, M and the strike (510050C2706M02600). */
    private String contractId(String n) {
        String p = "ggqq.contract." + n + ".";
        return get(p + "underlying") + get(p + "type") + get(p + "expiry").substring(2, 6) + "M"
                + String.format("%05d", dec(get(p + "strike")).movePointRight(3).intValue());
    }

    private static String percent(java.math.BigDecimal now, java.math.BigDecimal before) {
        return now.subtract(before).multiply(java.math.BigDecimal.valueOf(100)).divide(before, 2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** The premium over the underlying, in percent: a call's strike plus price, a put's less, against the underlying. */
    private String premium(String n) {
        String p = "ggqq.contract." + n + ".";
        java.math.BigDecimal s = dec(get("ggqq.underlying." + underlyingIndex(get(p + "underlying")) + ".price"));
        java.math.BigDecimal strike = dec(get(p + "strike")), price = dec(get(p + "price"));
        java.math.BigDecimal breakEven = "P".equals(get(p + "type")) ? strike.subtract(price) : strike.add(price);
        java.math.BigDecimal diff = "P".equals(get(p + "type")) ? s.subtract(breakEven) : breakEven.subtract(s);
        return diff.multiply(java.math.BigDecimal.valueOf(100)).divide(s, 2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private StandInServer.Answer underlyings() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("ggqq.underlying.")) rows.add(new String[] {get("ggqq.underlying." + n + ".name"), get("ggqq.underlying." + n + ".code")});
        return new StandInServer.Answer(2, StandInServer.table(new int[] {55, 4}, new String[] {"名称", "代码"}, rows));
    }

    private StandInServer.Answer contractsOf(String underlying) throws IOException {
        if (underlying == null || underlyingIndex(underlying) == null) return null;
        int[] ids = {143, 10, 34818, 34821, 24, 25, 30, 31, 8, 9, 4, 34338, 36008, 284, 36012, 280, 148, 55};
        String[] heads = {"持仓量", "最新价", "涨跌幅", "涨跌", "买价", "卖价", "买量", "卖量", "最高", "最低", "代码", "到期日",
                "溢价率", "行权价", "剩余天数", "类型", "到期月份", "名称"};
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("ggqq.contract.")) {
            String p = "ggqq.contract." + n + ".";
            if (!get(p + "underlying").equals(underlying)) continue;
            java.math.BigDecimal price = dec(get(p + "price")), before = dec(get(p + "preclose"));
            java.math.BigDecimal tick = new java.math.BigDecimal("0.0005");
            long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                    java.time.LocalDate.parse(get(p + "expiry"), DateTimeFormatter.BASIC_ISO_DATE));
            rows.add(new String[] {get(p + "interest"), price.toPlainString(), percent(price, before), price.subtract(before).toPlainString(),
                    price.subtract(tick).toPlainString(), price.add(tick).toPlainString(), String.valueOf(Integer.parseInt(get(p + "interest")) / 100),
                    String.valueOf(Integer.parseInt(get(p + "interest")) / 120), price.max(before).toPlainString(), price.min(before).toPlainString(),
                    get(p + "code"), get(p + "expiry"), premium(n), get(p + "strike"), String.valueOf(days), get(p + "type"),
                    get(p + "expiry"), contractName(n)});
        }
        return new StandInServer.Answer(2, StandInServer.table(ids, heads, rows));
    }

    private StandInServer.Answer contractDetail(String code) throws IOException {
        String n = code == null ? null : contractIndex(code);
        if (n == null) return null;
        String p = "ggqq.contract." + n + ".";
        java.math.BigDecimal before = dec(get(p + "preclose"));
        // a day's limits: the previous close plus or less a tenth of the underlying's price
        java.math.BigDecimal s = dec(get("ggqq.underlying." + underlyingIndex(get(p + "underlying")) + ".price"));
        java.math.BigDecimal limit = s.divide(java.math.BigDecimal.TEN, 4, java.math.RoundingMode.HALF_UP);
        java.math.BigDecimal down = before.subtract(limit).max(new java.math.BigDecimal("0.0001"));
        return new StandInServer.Answer(2, StandInServer.table(new int[] {55, 34318, 34315, 36008, 10, 69, 70},
                new String[] {"名称", "持仓量", "成交量", "溢价率", "最新价", "涨停价", "跌停价"},
                List.<String[]>of(new String[] {contractName(n), get(p + "interest"), String.valueOf(Integer.parseInt(get(p + "interest")) / 10),
                        premium(n), get(p + "price"), before.add(limit).setScale(4).toPlainString(), down.setScale(4).toPlainString()})));
    }

    private StandInServer.Answer underlyingQuote(String code) throws IOException {
        String n = code == null ? null : contractIndex(code);
        if (n == null) return null;
        String u = underlyingIndex(get("ggqq.contract." + n + ".underlying"));
        String p = "ggqq.underlying." + u + ".";
        return new StandInServer.Answer(2, StandInServer.table(new int[] {55, 4, 10, 6, 34818},
                new String[] {"名称", "代码", "最新价", "昨收", "涨跌幅"},
                List.<String[]>of(new String[] {get(p + "name"), get(p + "code"), get(p + "price"), get(p + "preclose"),
                        percent(dec(get(p + "price")), dec(get(p + "preclose")))})));
    }

    /** Ten prices from the previous close to the price now, evenly. */
    private StandInServer.Answer contractCurve(String code) throws IOException {
        String n = code == null ? null : contractIndex(code);
        if (n == null) return null;
        java.math.BigDecimal from = dec(get("ggqq.contract." + n + ".preclose")), to = dec(get("ggqq.contract." + n + ".price"));
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            rows.add(new String[] {from.add(to.subtract(from).multiply(java.math.BigDecimal.valueOf(i))
                    .divide(java.math.BigDecimal.valueOf(9), 4, java.math.RoundingMode.HALF_UP)).toPlainString()});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {10}, new String[] {"价格"}, rows));
    }

    private StandInServer.Answer contractTerms() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String n : server.indexes("ggqq.contract.")) {
            String p = "ggqq.contract." + n + ".";
            rows.add(new String[] {contractId(n), get(p + "expiry"), String.valueOf(availableOf(get(p + "code"), "权利仓")),
                    get(p + "strike"), "P".equals(get(p + "type")) ? "认沽" : "认购", get(p + "code")});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {3954, 2103, 2102, 3958, 3952, 3950},
                new String[] {"合约编码", "到期日", "可行权数量", "行权价", "类型", "合约代码"}, rows));
    }

    private OptionPosition position(String code, String kind) {
        for (OptionPosition position : positions) {
            if (position.code.equals(code) && position.kind.equals(kind)) return position;
        }
        return null;
    }

    private int availableOf(String code, String kind) {
        OptionPosition position = position(code, kind);
        return position == null ? 0 : position.available;
    }

    private StandInServer.Answer optionPositions(String kind) throws IOException {
        boolean exercisable = "2".equals(kind);
        List<String[]> rows = new ArrayList<>();
        for (OptionPosition position : positions) {
            if (exercisable && (!position.kind.equals("权利仓") || position.available <= 0)) continue;
            String name = contractName(contractIndex(position.code));
            rows.add(new String[] {name, position.code, String.valueOf(position.available), String.valueOf(position.volume),
                    position.code, position.kind});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2103, 2102, 2121, 2117, 3950, 3955},
                new String[] {"合约名称", "合约代码", "可用数量", "持仓数量", "合约代码", "持仓类别"}, rows));
    }

    /** The contracts an order type allows at the price: by funds, by the underlying held or by the positions. */
    private int allowed(String type, String code, String priceText) {
        String n = contractIndex(code);
        if (n == null) return 0;
        java.math.BigDecimal price;
        try {
            price = dec(priceText);
        } catch (RuntimeException e) {
            return 0;
        }
        if (price.signum() <= 0) return 0;
        String u = underlyingIndex(get("ggqq.contract." + n + ".underlying"));
        java.math.BigDecimal unit = java.math.BigDecimal.valueOf(10000);
        switch (type) {
            case "mrkc": // buy to open: the premium of each contract from the funds
                return optionFunds.divide(price.multiply(unit), 0, java.math.RoundingMode.DOWN).intValue();
            case "mckc": // sell to open: the margin of each contract, premium and a tenth of the underlying
                java.math.BigDecimal margin = price.add(dec(get("ggqq.underlying." + u + ".price")).divide(java.math.BigDecimal.TEN)).multiply(unit);
                return optionFunds.divide(margin, 0, java.math.RoundingMode.DOWN).intValue();
            case "mrpc": // buy to close the short positions
                return availableOf(code, "义务仓");
            case "mcpc": // sell to close the long positions
                return availableOf(code, "权利仓");
            case "bdkc": // covered open: one contract for each 10000 shares of the underlying held
                return Integer.parseInt(get("ggqq.underlying." + u + ".shares")) / 10000 - (position(code, "备兑仓") == null ? 0 : position(code, "备兑仓").volume);
            case "bdpc":
                return availableOf(code, "备兑仓");
            default:
                return 0;
        }
    }

    private StandInServer.Answer tradableCount(Map<String, String> params) {
        int count = allowed(String.valueOf(ctrl(params, 3029)), String.valueOf(ctrl(params, 3028)), ctrl(params, 3015));
        return new StandInServer.Answer(4, StandInServer.utf8(StandInServer.encode(Map.of("3886", "可下单数量\n" + Math.max(0, count)))));
    }

    private static final Map<String, String> OPERATIONS = Map.of("mrkc", "买入开仓", "mckc", "卖出开仓", "mrpc", "买入平仓",
            "mcpc", "卖出平仓", "bdkc", "备兑开仓", "bdpc", "备兑平仓");

    /** An order or an exercise: checked, then kept until it is confirmed (3016 asks for that). */
    private StandInServer.Answer optionOrder(Map<String, String> params) {
        String code = String.valueOf(ctrl(params, 3028));
        String n = contractIndex(code);
        if (n == null) return text(REFUSED, "期权合约代码不存在：" + code);
        int volume = parse(ctrl(params, 3886), 0);
        if (volume <= 0) return text(REFUSED, "委托数量有误");
        if ("zx".equals(ctrl(params, 3031))) { // exercise: of the long positions that can be used
            if (volume > availableOf(code, "权利仓")) return text(REFUSED, "可行权数量不足，可行权" + availableOf(code, "权利仓") + "张");
            pendingOption = new String[] {code, "行权", get("ggqq.contract." + n + ".strike"), String.valueOf(volume)};
            return text(3016, "您确认对" + contractName(n) + "行权" + volume + "张吗？");
        }
        String type = String.valueOf(ctrl(params, 3029));
        String operation = OPERATIONS.get(type);
        if (operation == null) return text(REFUSED, "委托类别有误");
        String price = String.valueOf(ctrl(params, 3015));
        int allowed = allowed(type, code, price);
        if (volume > allowed) return text(REFUSED, operation + "数量超过可下单数量" + allowed + "张");
        pendingOption = new String[] {code, operation, price, String.valueOf(volume)};
        return text(3016, operation + " " + contractName(n) + " " + volume + "张，价格" + price + "，是否确认？");
    }

    /** Confirms the order (or, for "行权", the exercise) kept: it becomes one of the orders of the day. */
    private StandInServer.Answer confirmOption(String exercise) {
        String[] order = pendingOption;
        pendingOption = null;
        if (order == null || (exercise != null) != "行权".equals(order[1])) return text(REFUSED, "没有待确认的委托");
        String number = String.valueOf(nextOptionOrder++);
        if (exercise != null) {
            OptionPosition position = position(order[0], "权利仓");
            position.available -= Integer.parseInt(order[3]);
        } else if (order[1].endsWith("平仓")) {
            OptionPosition position = position(order[0], order[1].startsWith("买入") ? "义务仓" : order[1].startsWith("卖出") ? "权利仓" : "备兑仓");
            position.available -= Integer.parseInt(order[3]);
        } else if (order[1].equals("买入开仓")) {
            optionFunds = optionFunds.subtract(dec(order[2]).multiply(java.math.BigDecimal.valueOf(10000L * Integer.parseInt(order[3]))));
        }
        optionOrders.add(new String[] {contractName(contractIndex(order[0])), order[1], order[2], order[3], "已报", number, order[0]});
        return text(ACCEPTED, (exercise != null ? "行权" : "委托") + "已提交，合同编号" + number);
    }

    private StandInServer.Answer optionOrders() throws IOException {
        List<String[]> rows = new ArrayList<>(optionOrders);
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2103, 2109, 2127, 2126, 2105, 2135, 2102},
                new String[] {"合约名称", "操作", "委托价格", "委托数量", "状态", "合同编号", "合约代码"}, rows));
    }

    /** Cancels an order of the day: what it took (positions, funds) is given back. */
    private StandInServer.Answer cancelOption(String number) {
        for (String[] order : optionOrders) {
            if (order[5].equals(number)) {
                optionOrders.remove(order);
                int volume = Integer.parseInt(order[3]);
                if (order[1].equals("行权")) {
                    position(order[6], "权利仓").available += volume;
                } else if (order[1].endsWith("平仓")) {
                    position(order[6], order[1].startsWith("买入") ? "义务仓" : order[1].startsWith("卖出") ? "权利仓" : "备兑仓").available += volume;
                } else if (order[1].equals("买入开仓")) {
                    optionFunds = optionFunds.add(dec(order[2]).multiply(java.math.BigDecimal.valueOf(10000L * volume)));
                }
                return text(ACCEPTED, "撤单已提交：" + order[0] + " " + order[1] + " " + volume + "张");
            }
        }
        return text(REFUSED, "没有可撤的委托：" + number);
    }

    // ---- margin collateral ----

    private String collateralName(String code) {
        for (String account : new String[] {"ordinary", "credit"}) {
            for (String n : server.indexes("rzrq." + account + ".")) {
                if (get("rzrq." + account + "." + n + ".code").equals(code)) return get("rzrq." + account + "." + n + ".name");
            }
        }
        return null;
    }

    private StandInServer.Answer holdings(String account) throws IOException {
        List<String[]> rows = new ArrayList<>();
        String gdzh = account.equals("ordinary") ? get("rzrq.seat") : get("rzrq.gdzh").split("__")[0];
        collateral.get(account).forEach((code, shares) -> {
            if (shares > 0) rows.add(new String[] {code, collateralName(code), gdzh, String.valueOf(shares), String.valueOf(shares)});
        });
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2102, 2103, 2106, 2117, 2121},
                new String[] {"证券代码", "证券名称", "股东代码", "股份余额", "可划股数"}, rows));
    }

    /** A stock's details for the transfer form: its name, the other account, seat and shares that can go. */
    private StandInServer.Answer collateralStock(String account, Map<String, String> params) {
        String code = ctrl(params, 2102);
        String name = code == null ? null : collateralName(code);
        if (name == null) return text(REFUSED, "证券代码不存在：" + code);
        Map<String, String> values = new LinkedHashMap<>();
        values.put("2103", name);
        values.put("2108", get("rzrq.creditaccount"));
        values.put("2106", get("rzrq.gdzh"));
        values.put("36640", "席位号\n" + get("rzrq.seat"));
        values.put("36641", "对方账号\n" + get("rzrq.creditaccount"));
        values.put("36650", "可划转数量\n" + collateral.get(account).getOrDefault(code, 0));
        return new StandInServer.Answer(4, StandInServer.utf8(StandInServer.encode(values)));
    }

    /** A transfer asked: checked against the shares the account holds, then kept until confirmed. */
    private StandInServer.Answer transfer(String account, Map<String, String> params) {
        String code = String.valueOf(ctrl(params, 2102));
        int shares = parse(ctrl(params, 2111), 0);
        int held = collateral.get(account).getOrDefault(code, 0);
        if (held <= 0) return text(REFUSED, "账户中没有可划转的" + code);
        if (shares <= 0 || shares > held) return text(REFUSED, "划转数量有误，可划转" + held + "股");
        pendingTransfer = new String[] {account, code, String.valueOf(shares)};
        boolean in = account.equals("ordinary");
        return text(in ? 3016 : 3020, "您确认将" + shares + "股" + collateralName(code) + (in ? "转入信用账户吗？" : "转出到普通账户吗？"));
    }

    private StandInServer.Answer confirmTransfer(String account) {
        String[] transfer = pendingTransfer;
        pendingTransfer = null;
        if (transfer == null || !transfer[0].equals(account)) return text(REFUSED, "没有待确认的划转");
        String other = account.equals("ordinary") ? "credit" : "ordinary";
        int shares = Integer.parseInt(transfer[2]);
        collateral.get(account).merge(transfer[1], -shares, Integer::sum);
        collateral.get(other).merge(transfer[1], shares, Integer::sum);
        return text(3006, "担保品划转成功：" + collateralName(transfer[1]) + " " + shares + "股");
    }

    // ---- buy to repay ----

    /** The quotes' entry (stock.N) of the code, or null. */
    private String quoteIndex(String code) {
        for (String n : server.indexes("stock.")) {
            if (get("stock." + n + ".code").equals(code)) return n;
        }
        return null;
    }

    private StandInServer.Answer debtsTable() throws IOException {
        List<String[]> rows = new ArrayList<>();
        debts.forEach((contract, debt) -> {
            if (Integer.parseInt(debt[1]) > 0) {
                rows.add(new String[] {debt[0], get("stock." + quoteIndex(debt[0]) + ".name"), debt[1], contract});
            }
        });
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2102, 2103, 2126, 2135},
                new String[] {"证券代码", "证券名称", "未还数量", "合约编号"}, rows));
    }

    /** The shares of the code still owed, over all its contracts. */
    private int owed(String code) {
        int owed = 0;
        for (String[] debt : debts.values()) {
            if (debt[0].equals(code)) owed += Integer.parseInt(debt[1]);
        }
        return owed;
    }

    /** A stock's figures for the order: its name, limits (the previous close, ten percent either way), price and how many may be bought. */
    private StandInServer.Answer repayStock(Map<String, String> params) {
        String code = String.valueOf(ctrl(params, 2102));
        String n = quoteIndex(code);
        if (n == null) return text(REFUSED, "证券代码不存在：" + code);
        java.math.BigDecimal close = dec(get("stock." + n + ".preclose"));
        java.math.BigDecimal up = close.multiply(new java.math.BigDecimal("1.1")).setScale(2, java.math.RoundingMode.HALF_UP);
        java.math.BigDecimal down = close.multiply(new java.math.BigDecimal("0.9")).setScale(2, java.math.RoundingMode.HALF_UP);
        java.math.BigDecimal price;
        try {
            price = dec(ctrl(params, 2127));
        } catch (RuntimeException e) {
            price = dec(get("stock." + n + ".price"));
        }
        int lots = price.signum() <= 0 ? 0 : marginFunds.divide(price.multiply(java.math.BigDecimal.valueOf(100)), 0, java.math.RoundingMode.DOWN).intValue();
        Map<String, String> values = new LinkedHashMap<>();
        values.put("2103", "证券名称\n" + get("stock." + n + ".name"));
        values.put("36616", "涨停价\n" + up.toPlainString());
        values.put("36617", "跌停价\n" + down.toPlainString());
        values.put("3016", "可买数量\n" + lots * 100);
        values.put("2127", "委托价格\n" + price.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return new StandInServer.Answer(4, StandInServer.utf8(StandInServer.encode(values)));
    }

    /** An order to buy and repay: checked against the shares owed and the funds, then kept until confirmed. */
    private StandInServer.Answer repayOrder(Map<String, String> params) {
        String code = String.valueOf(ctrl(params, 2102));
        String n = quoteIndex(code);
        if (n == null) return text(REFUSED, "证券代码不存在：" + code);
        int shares = parse(ctrl(params, 36615), 0);
        java.math.BigDecimal price;
        try {
            price = dec(ctrl(params, 2127));
        } catch (RuntimeException e) {
            return text(REFUSED, "委托价格有误");
        }
        if (owed(code) == 0) return text(REFUSED, "没有" + get("stock." + n + ".name") + "的融券负债");
        if (shares <= 0 || shares > owed(code)) return text(REFUSED, "买入数量超过未还数量" + owed(code) + "股");
        if (price.multiply(java.math.BigDecimal.valueOf(shares)).compareTo(marginFunds) > 0) return text(REFUSED, "可用资金不足");
        String byNumber = "1".equals(ctrl(params, 36766)) ? ctrl(params, 2135) : null;
        if (byNumber != null && (!debts.containsKey(byNumber) || !debts.get(byNumber)[0].equals(code))) return text(REFUSED, "合约编号有误：" + byNumber);
        pendingRepay = new String[] {code, price.toPlainString(), String.valueOf(shares), byNumber};
        return text(3071, "买入" + get("stock." + n + ".name") + " " + shares + "股，价格" + price.toPlainString()
                + (byNumber == null ? "，按顺序还券" : "，偿还合约" + byNumber));
    }

    /** The order confirmed: bought, its shares repay the contracts (the one named, or in order). */
    private StandInServer.Answer confirmRepay() {
        String[] order = pendingRepay;
        pendingRepay = null;
        if (order == null) return text(REFUSED, "没有待确认的委托");
        int left = Integer.parseInt(order[2]);
        marginFunds = marginFunds.subtract(dec(order[1]).multiply(java.math.BigDecimal.valueOf(left)));
        List<String> contracts = new ArrayList<>(debts.keySet());
        if (order[3] != null) {
            contracts.remove(order[3]);
            contracts.add(0, order[3]);
        }
        for (String contract : contracts) {
            String[] debt = debts.get(contract);
            if (left == 0 || !debt[0].equals(order[0])) continue;
            int repaid = Math.min(left, Integer.parseInt(debt[1]));
            debt[1] = String.valueOf(Integer.parseInt(debt[1]) - repaid);
            left -= repaid;
        }
        return text(ACCEPTED, "买券还券委托已提交：" + get("stock." + quoteIndex(order[0]) + ".name") + " " + order[2] + "股");
    }
}
