// Stand-in answers of the buy and sell pages and the other order pages, written for this project:
// the stock search, the five-level quote, a stock's limits with what the account may buy or sell,
// the holdings list, and orders. The trading accounts and their orders are those of WeituoPages:
// an order placed here is one of its today's orders, and a cancel removes it there.
package standin;

import static standin.StandInServer.ctrl;
import static standin.StandInServer.text;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TradePages implements StandInServer.Pages {
    static final int STOCK_SEARCH_PAGE = 1311;
    static final int FIVE_LEVEL_PAGE = 1312;
    /** The buy page's requests: a stock's quote for a buy, and a buy order. */
    static final int BUY_PAGE = 1804;
    /** The sell page's requests: a stock's quote for a sell, and a sell order. */
    static final int SELL_PAGE = 1805;
    /** The holdings of the account signed in. */
    static final int HOLDINGS_PAGE = 1808;
    /** The new third board's holdings, its order pages (types 1 to 6) and today's orders. */
    static final int NEEQ_HOLDINGS_PAGE = 20101, NEEQ_FIRST_ORDER_PAGE = 20102, NEEQ_LAST_ORDER_PAGE = 20107,
            NEEQ_ORDERS_PAGE = 20109;
    static final String[] NEEQ_TYPES = {"意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出"};
    /**
     * The cancel of today's orders: one of them by its row (asked to confirm), its confirmation,
     * and the count of those open and the cancel of them all.
     */
    static final int CANCEL_ROW_PAGE = 20511, CANCEL_CONFIRM_PAGE = 20512, CANCEL_COUNT_PAGE = 22304,
            CANCEL_ALL_PAGE = 22303;
    /** The answer that asks to confirm a cancel. */
    static final int CONFIRM_CANCEL = 3024;
    /** The market order types of the trade pages. */
    static final int PRICE_TYPES_PAGE = 20501;
    /** The appointment orders: the day they are for, and an order for it. */
    static final int APPOINTMENT_DAY_PAGE = 22441, APPOINTMENT_ORDER_PAGE = 22442;
    /** The new stock page's questions of the financed subscription. */
    static final int FINANCED_SUBSCRIPTION_PAGE = 21525;
    /** A refusal of the trading server; 3016 and 3020 tell of a buy and a sell order placed. */
    static final int REFUSED = 3004, BOUGHT = 3016, SOLD = 3020;
    static final int BLACK = 0xFF000000;

    private final StandInServer server;
    /** The board's holdings of each account (from the data on first use), code to volume. */
    private final Map<String, Map<String, Integer>> neeqHoldings = new LinkedHashMap<>();
    /** Today's orders on the board of each account, and the order of each page awaiting confirmation. */
    private final Map<String, List<NeeqOrder>> neeqOrders = new LinkedHashMap<>();
    private final Map<String, NeeqOrder> pending = new LinkedHashMap<>();
    /** The stock each account's buy page last quoted. */
    private final Map<String, String> lastQuoted = new LinkedHashMap<>();
    /** Each account's appointment orders. */
    private final Map<String, List<String>> appointments = new LinkedHashMap<>();
    /** The buy or sell order of each account and page that awaits confirmation. */
    private final Map<String, WeituoPages.Order> pendingOrder = new LinkedHashMap<>();
    /** The order of each account whose cancel awaits confirmation. */
    private final Map<String, WeituoPages.Order> pendingCancel = new LinkedHashMap<>();
    private int nextNeeqContract;

    /** An order on the new third board: its type (1 to 6, odd ones buy) and, for a deal, the agreement. */
    static final class NeeqOrder {
        final int type, volume;
        final String code, name, time, agreement, seat;
        final BigDecimal price;
        String contract;

        NeeqOrder(int type, String code, String name, BigDecimal price, int volume, String agreement, String seat) {
            this.type = type;
            this.code = code;
            this.name = name;
            this.price = price;
            this.volume = volume;
            this.agreement = agreement;
            this.seat = seat;
            this.time = java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"));
        }

        boolean buy() {
            return type % 2 == 1;
        }
    }

    TradePages(StandInServer server) {
        this.server = server;
        nextNeeqContract = Integer.parseInt(get("neeq.contract.first"));
    }

    private WeituoPages accounts() {
        return (WeituoPages) server.data.get(WeituoPages.class);
    }

    private String get(String key) {
        String v = server.data.getProperty(key);
        if (v == null) throw new IllegalStateException("TradePages.properties lacks " + key);
        return v;
    }

    @Override
    public StandInServer.Answer answer(int pageId, String request, Map<String, String> params) throws IOException {
        switch (pageId) {
            case STOCK_SEARCH_PAGE:
                return search(params.getOrDefault("key", ""));
            case PRICE_TYPES_PAGE: { // the market order types of each account type: "type$1#code|name|…;…"
                StringBuilder config = new StringBuilder();
                for (String type : new String[] {"1", "2", "4", "5"}) {
                    String types = server.data.getProperty("trade.pricetypes." + type);
                    if (types == null) continue;
                    if (config.length() > 0) config.append(';');
                    config.append(type).append("$1#").append(types);
                }
                return text(0, "市价委托", config.toString());
            }
            case FIVE_LEVEL_PAGE:
                return fiveLevels(params.getOrDefault("stockcode", ""));
            case FINANCED_SUBSCRIPTION_PAGE: {
                // the financed subscription's permission (ctrl 36732 = 1): "1|…" open, "0|…" not;
                // the page's other questions are the loan pages' (WealthPages)
                if (!"1".equals(WeituoPages.ctrls(params).get(36732))) return null;
                boolean open = "1".equals(get("trade.rzdx.open"));
                return text(0, "提示", (open ? "1|" : "0|") + get(open ? "trade.message.rzdx.open" : "trade.message.rzdx.closed"));
            }
            case BUY_PAGE:
            case SELL_PAGE:
            case HOLDINGS_PAGE:
            case NEEQ_HOLDINGS_PAGE:
            case NEEQ_ORDERS_PAGE:
            case CANCEL_ROW_PAGE:
            case CANCEL_CONFIRM_PAGE:
            case CANCEL_COUNT_PAGE:
            case CANCEL_ALL_PAGE:
            case APPOINTMENT_DAY_PAGE:
            case APPOINTMENT_ORDER_PAGE:
                break;
            default:
                if (pageId < NEEQ_FIRST_ORDER_PAGE || pageId > NEEQ_LAST_ORDER_PAGE) return null;
                break;
        }
        String account = accounts().signedInAccount();
        if (account == null) return text(-1, "系统信息", get("weituo.message.notloggedin"));
        if (pageId == HOLDINGS_PAGE) return holdings(account);
        if (pageId == NEEQ_HOLDINGS_PAGE) return neeqHoldings(account);
        if (pageId == NEEQ_ORDERS_PAGE) return neeqOrders(account);
        if (pageId == APPOINTMENT_DAY_PAGE) return text(0, "预约日期", appointmentDay().toString());
        if (pageId == APPOINTMENT_ORDER_PAGE) return appointment(account, WeituoPages.ctrls(params));
        if (pageId == CANCEL_ROW_PAGE || pageId == CANCEL_CONFIRM_PAGE || pageId == CANCEL_COUNT_PAGE
                || pageId == CANCEL_ALL_PAGE) {
            return cancel(account, pageId, params);
        }
        if (pageId != BUY_PAGE && pageId != SELL_PAGE) return neeq(account, pageId - NEEQ_FIRST_ORDER_PAGE + 1, params);
        Map<Integer, String> ctrls = WeituoPages.ctrls(params);
        switch (params.getOrDefault("reqctrl", "")) {
            case "4491": // the buy page's quote of the stock (ctrl 2102)
                lastQuoted.put(account, ctrls.getOrDefault(2102, ""));
                return quote(account, ctrls.getOrDefault(2102, ""), true);
            case "4492": // what may be bought of the stock last quoted at the price of ctrl 2127
                return buyableAt(account, lastQuoted.getOrDefault(account, ""), ctrls.getOrDefault(2127, ""));
            case "4514": // the sell page's
                return quote(account, ctrls.getOrDefault(2102, ""), false);
            case "4507": // a buy order: code 2102, price 2127, volume 36615
                return order(account, ctrls.getOrDefault(2102, ""), ctrls.getOrDefault(2127, ""),
                        ctrls.getOrDefault(36615, ""), true);
            case "4530": // a sell order: volume 36621
                return order(account, ctrls.getOrDefault(2102, ""), ctrls.getOrDefault(2127, ""),
                        ctrls.getOrDefault(36621, ""), false);
            case "2028": // the order asked about, confirmed
                return placePending(account + "/" + pageId);
            default:
                return null;
        }
    }

    // ---- the stocks ----

    /** The number n of today's new issue xingu.n.… (subscribed today) with the code, or null. */
    private String newIssueIndex(String code) {
        for (String n : server.indexes("xingu.")) {
            if (code.equals(server.data.getProperty("xingu." + n + ".sgcode"))
                    && Long.parseLong(get("xingu." + n + ".sgday")) == 0) {
                return n;
            }
        }
        return null;
    }

    /**
     * Today's new issues as the new stock page reads them, at /xgsg/today: {"data": "[…]"}, each
     * issue's name, code, subscription and listing dates, issue price, price-earnings ratio and
     * shares (10,000s).
     */
    @Override
    public Object[] http(String path, Map<String, String> query) {
        if (!path.equals("/xgsg/today")) return null;
        java.time.LocalDate today = java.time.LocalDate.now();
        StringBuilder list = new StringBuilder("[");
        for (String n : server.indexes("xingu.")) {
            String p = "xingu." + n + ".";
            if (Long.parseLong(get(p + "sgday")) != 0) continue;
            if (list.length() > 1) list.append(',');
            list.append("{\"STOCKNAME\":\"").append(get(p + "stockname")).append("\",\"STOCKCODE\":\"")
                    .append(get(p + "sgcode")).append("\",\"SGDATE\":\"").append(today)
                    .append("\",\"JD\":\"").append(today.plusDays(Long.parseLong(get(p + "ssday"))))
                    .append("\",\"FXJG\":\"").append(get(p + "fxprice")).append("\",\"FXSYL\":\"")
                    .append(get(p + "fxsyl")).append("\",\"FXSL\":\"").append(get(p + "fxsl")).append("\"}");
        }
        String data = list.append(']').toString();
        String json = "{\"data\":\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        return new Object[] {"application/json; charset=UTF-8", StandInServer.utf8(json)};
    }

    /** The number n of the stock entries stock.n.… with the code, or null. */
    private String stockIndex(String code) {
        for (String n : server.indexes("stock.")) {
            if (code.equals(server.data.getProperty("stock." + n + ".code"))) return n;
        }
        return null;
    }

    /** The prefix (stock.n. or neeq.stock.n.) of the stock of any market with the code, or null. */
    private String anyStock(String code) {
        String n = stockIndex(code);
        if (n != null) return "stock." + n + ".";
        for (String m : server.indexes("neeq.stock.")) {
            if (code.equals(server.data.getProperty("neeq.stock." + m + ".code"))) return "neeq.stock." + m + ".";
        }
        return null;
    }

    private String stock(String n, String field) {
        return get("stock." + n + "." + field);
    }

    private BigDecimal price(String n) {
        return new BigDecimal(stock(n, "price"));
    }

    /** The highest (up) or lowest price of the day: the previous close moved by the limit percent. */
    private BigDecimal limit(String n, boolean up) {
        BigDecimal percent = new BigDecimal(get("trade.limitpercent"));
        BigDecimal factor = BigDecimal.ONE.add((up ? percent : percent.negate()).movePointLeft(2));
        return new BigDecimal(stock(n, "preclose")).multiply(factor).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The stocks (of the new third board too) whose code starts with the key, or whose name or
     * pinyin initials (any case) hold it: code (4), name (55), initials (34338).
     */
    private StandInServer.Answer search(String key) throws IOException {
        List<String[]> rows = new ArrayList<>();
        String upper = key.toUpperCase();
        List<String> prefixes = new ArrayList<>();
        for (String n : server.indexes("stock.")) prefixes.add("stock." + n + ".");
        for (String n : server.indexes("neeq.stock.")) prefixes.add("neeq.stock." + n + ".");
        for (String p : prefixes) {
            String code = get(p + "code"), name = get(p + "name"), pinyin = get(p + "pinyin");
            if (!key.isEmpty() && (code.startsWith(key) || name.contains(key) || pinyin.contains(upper))) {
                rows.add(new String[] {code, name, pinyin});
            }
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {4, 55, 34338},
                new String[] {"代码", "名称", "拼音"}, rows));
    }

    /**
     * The five asks above the five bids: the first bid at the price, each level one tick
     * (trade.tick) further out, with the volumes of trade.levelvolumes (level one first).
     */
    private StandInServer.Answer fiveLevels(String code) throws IOException {
        String p = anyStock(code);
        if (p == null) return text(REFUSED, "系统信息", get("trade.message.nostock"));
        BigDecimal price = new BigDecimal(get(p + "price"));
        BigDecimal tick = new BigDecimal(get("trade.tick"));
        String[] volumes = get("trade.levelvolumes").split(",");
        String[] ask = {"卖五", "卖四", "卖三", "卖二", "卖一"};
        String[] bid = {"买一", "买二", "买三", "买四", "买五"};
        List<String[]> rows = new ArrayList<>();
        for (int i = 4; i >= 0; i--) {
            rows.add(new String[] {ask[4 - i], price.add(tick.multiply(BigDecimal.valueOf(i + 1))).toPlainString(),
                    volumes[i].trim()});
        }
        for (int i = 0; i < 5; i++) {
            rows.add(new String[] {bid[i], price.subtract(tick.multiply(BigDecimal.valueOf(i))).toPlainString(),
                    volumes[i].trim()});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {34339, 10, 13},
                new String[] {"档位", "价格", "数量"}, rows));
    }

    // ---- the account ----

    /**
     * A stock's order form: its name, latest price and limits, and how much the account may buy
     * (whole lots of 100 that the cash not bound by open buys pays for) or sell (the holding not
     * bound by open sells). Each value is its label and the value on the next line.
     */
    private StandInServer.Answer quote(String account, String code, boolean buy) throws IOException {
        String n = stockIndex(code);
        String issue = newIssueIndex(code);
        if (n == null && issue != null && buy) return subscriptionQuote(account, issue);
        if (n == null) return text(REFUSED, "系统信息", get("trade.message.nostock"));
        BigDecimal price = price(n);
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(2103, "证券名称\n" + stock(n, "name"));
        m.put(2127, "最新价\n" + price.toPlainString());
        m.put(36616, "涨停价\n" + limit(n, true).toPlainString());
        m.put(36617, "跌停价\n" + limit(n, false).toPlainString());
        // the account type of the stock's market, which picks its market order types
        m.put(36646, "股东账户类型\n" + ("6".equals(code.substring(0, 1)) ? "1" : "2"));
        if (buy) {
            int lots = accounts().availableCash(account).divide(price.multiply(BigDecimal.valueOf(100)), 0,
                    RoundingMode.DOWN).intValue();
            m.put(36614, "可买\n" + lots * 100);
        } else {
            m.put(36620, "可卖\n" + accounts().availableVolume(account, code));
        }
        return ctrl(m);
    }

    /**
     * A subscription's order form: the issue's name and price (no limits), and how many shares
     * the account may subscribe: whole lots of 100 that its free cash pays for, at most the
     * issue's maximum.
     */
    private StandInServer.Answer subscriptionQuote(String account, String issue) throws IOException {
        BigDecimal price = new BigDecimal(get("xingu." + issue + ".fxprice"));
        int lots = accounts().availableCash(account).divide(price.multiply(BigDecimal.valueOf(100)), 0,
                RoundingMode.DOWN).intValue();
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(2103, "证券名称\n" + get("xingu." + issue + ".stockname"));
        m.put(2127, "发行价格\n" + price.toPlainString());
        m.put(36614, "可申购\n" + Math.min(lots * 100, Integer.parseInt(get("xingu." + issue + ".sgmax"))));
        return ctrl(m);
    }

    /**
     * An order: refused for a stock the server does not know, a price outside the day's limits
     * (for a subscription of today's new issue: another than its price, or more than its
     * maximum), a volume that is not a whole number (for a buy, of lots of 100), or what the
     * account does not cover; otherwise kept, the user asked to confirm it ("reqctrl=2028").
     */
    private StandInServer.Answer order(String account, String code, String priceText, String volumeText, boolean buy)
            throws IOException {
        String n = stockIndex(code);
        String issue = newIssueIndex(code);
        if (n == null && (issue == null || !buy)) return text(REFUSED, "系统信息", get("trade.message.nostock"));
        BigDecimal price;
        int volume;
        try {
            price = new BigDecimal(priceText);
            volume = Integer.parseInt(volumeText);
        } catch (NumberFormatException e) {
            return text(REFUSED, "系统信息", get("trade.message.badorder"));
        }
        if (n == null) { // a subscription: at the issue price, at most the issue's maximum
            if (price.compareTo(new BigDecimal(get("xingu." + issue + ".fxprice"))) != 0) {
                return text(REFUSED, "系统信息", get("trade.message.issueprice"));
            }
            if (volume > Integer.parseInt(get("xingu." + issue + ".sgmax"))) {
                return text(REFUSED, "系统信息", get("trade.message.issuemax"));
            }
        } else if (price.compareTo(limit(n, false)) < 0 || price.compareTo(limit(n, true)) > 0) {
            return text(REFUSED, "系统信息", get("trade.message.outsidelimits"));
        }
        if (volume <= 0 || (buy && volume % 100 != 0)) {
            return text(REFUSED, "系统信息", get("trade.message.lots"));
        }
        if (buy ? accounts().availableCash(account).compareTo(price.multiply(BigDecimal.valueOf(volume))) < 0
                : accounts().availableVolume(account, code) < volume) {
            return text(REFUSED, "系统信息", buy ? "可用资金不足" : "可卖数量不足");
        }
        String name = n != null ? stock(n, "name") : get("xingu." + issue + ".stockname");
        pendingOrder.put(account + "/" + (buy ? BUY_PAGE : SELL_PAGE), new WeituoPages.Order(null, code, name,
                buy ? WeituoPages.BUY : WeituoPages.SELL, price, volume, null));
        String text = "1.证券代码：" + code + "\n2.证券名称：" + name + "\n3.委托价格：" + WeituoPages.money(price)
                + "\n4.委托数量：" + volume + "\n" + get("trade.message.confirm");
        return text(buy ? BOUGHT : SOLD, "委托确认", text);
    }

    /** Places the order that awaits confirmation on the account's page (key), with its contract number. */
    private StandInServer.Answer placePending(String key) throws IOException {
        WeituoPages.Order p = pendingOrder.remove(key);
        if (p == null) return text(REFUSED, "系统信息", get("trade.message.nopending"));
        WeituoPages.Order o;
        try {
            o = accounts().placeOrder(key.substring(0, key.indexOf('/')), p.code, p.side, p.price, p.volume);
        } catch (IllegalStateException e) {
            return text(REFUSED, "系统信息", e.getMessage());
        }
        boolean buy = p.side.equals(WeituoPages.BUY);
        return text(0, "提示", String.format(get(buy ? "trade.message.bought" : "trade.message.sold"), o.contract));
    }

    /**
     * The account's holdings: name (2103), code (2102), amount (2117), available (2118, not bound
     * by open sells), latest price (2124) and market value (2125).
     */
    private StandInServer.Answer holdings(String account) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> h : accounts().holdings(account).entrySet()) {
            String code = h.getKey();
            String n = stockIndex(code);
            BigDecimal price = n == null ? BigDecimal.ZERO : price(n);
            rows.add(new String[] {n == null ? code : stock(n, "name"), code, String.valueOf(h.getValue()),
                    String.valueOf(accounts().availableVolume(account, code)), WeituoPages.money(price),
                    WeituoPages.money(price.multiply(BigDecimal.valueOf(h.getValue())))});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2103, 2102, 2117, 2118, 2124, 2125},
                new String[] {"证券名称", "证券代码", "股票余额", "可用余额", "最新价", "市值"}, rows));
    }

    /** What the account may buy of the stock at the price: whole lots its free cash pays for. */
    private StandInServer.Answer buyableAt(String account, String code, String priceText) throws IOException {
        if (stockIndex(code) == null) return text(REFUSED, "系统信息", get("trade.message.nostock"));
        BigDecimal price;
        try {
            price = new BigDecimal(priceText);
        } catch (NumberFormatException e) {
            return text(REFUSED, "系统信息", get("trade.message.badorder"));
        }
        if (price.signum() <= 0) return text(REFUSED, "系统信息", get("trade.message.badorder"));
        int lots = accounts().availableCash(account).divide(price.multiply(BigDecimal.valueOf(100)), 0,
                RoundingMode.DOWN).intValue();
        return ctrl(Map.of(36614, "可买\n" + lots * 100));
    }

    // ---- appointment orders ----

    /** The day appointment orders are for: the next weekday after today. */
    private static java.time.LocalDate appointmentDay() {
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() == java.time.DayOfWeek.SATURDAY || day.getDayOfWeek() == java.time.DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    /**
     * An appointment order: code (2102), price (2127), volume (36615), day (36636) and side (2109:
     * 1 buy, 2 sell). Refused for a stock the server does not know, another day than the next
     * trading day, a price outside today's limits or a volume that is not whole lots (a buy) or
     * more than is held (a sell); kept otherwise, with its number.
     */
    private StandInServer.Answer appointment(String account, Map<Integer, String> ctrls) throws IOException {
        String code = ctrls.getOrDefault(2102, "");
        String n = stockIndex(code);
        if (n == null) return text(REFUSED, "系统信息", get("trade.message.nostock"));
        if (!appointmentDay().toString().equals(ctrls.getOrDefault(36636, ""))) {
            return text(REFUSED, "系统信息", get("appointment.message.day"));
        }
        boolean buy = !"2".equals(ctrls.get(2109));
        BigDecimal price;
        int volume;
        try {
            price = new BigDecimal(ctrls.getOrDefault(2127, ""));
            volume = Integer.parseInt(ctrls.getOrDefault(36615, ""));
        } catch (NumberFormatException e) {
            return text(REFUSED, "系统信息", get("trade.message.badorder"));
        }
        if (price.compareTo(limit(n, false)) < 0 || price.compareTo(limit(n, true)) > 0) {
            return text(REFUSED, "系统信息", get("trade.message.outsidelimits"));
        }
        if (volume <= 0 || (buy && volume % 100 != 0)) return text(REFUSED, "系统信息", get("trade.message.lots"));
        if (!buy && volume > accounts().holdings(account).getOrDefault(code, 0)) {
            return text(REFUSED, "系统信息", "可卖数量不足");
        }
        List<String> list = appointments.computeIfAbsent(account, a -> new ArrayList<>());
        String number = "Y" + (list.size() + 1);
        list.add(number + " " + code + " " + (buy ? WeituoPages.BUY : WeituoPages.SELL) + " " + volume);
        return text(0, "预约委托", String.format(get("appointment.message.done"), appointmentDay(), number));
    }

    // ---- the cancel of today's orders ----

    /**
     * Today's orders, as the page lists them (the latest first): a row ("index=", from 0) to
     * cancel, asked to confirm; its confirmation ("reqctrl=4630"); how many are open (ctrl 36844);
     * the cancel of all that are open.
     */
    private StandInServer.Answer cancel(String account, int pageId, Map<String, String> params) throws IOException {
        List<WeituoPages.Order> orders = accounts().orders(account);
        switch (pageId) {
            case CANCEL_ROW_PAGE: {
                pendingCancel.remove(account);
                int index;
                try {
                    index = Integer.parseInt(params.getOrDefault("index", ""));
                } catch (NumberFormatException e) {
                    return text(REFUSED, "系统信息", get("cancel.message.norow"));
                }
                if (index < 0 || index >= orders.size()) return text(REFUSED, "系统信息", get("cancel.message.norow"));
                orders.sort((x, y) -> y.time.compareTo(x.time));
                WeituoPages.Order o = orders.get(index);
                if (o.dealt() >= o.volume) return text(REFUSED, "系统信息", get("cancel.message.dealt"));
                pendingCancel.put(account, o);
                return text(CONFIRM_CANCEL, "撤单确认", "合同编号：" + o.contract + "\n证券名称：" + o.name + "\n操作："
                        + o.side + "\n委托价格：" + WeituoPages.money(o.price) + "\n委托数量：" + o.volume + "\n"
                        + get("cancel.message.confirm"));
            }
            case CANCEL_CONFIRM_PAGE: {
                WeituoPages.Order o = pendingCancel.remove(account);
                if (!"4630".equals(params.get("reqctrl")) || o == null) {
                    return text(REFUSED, "系统信息", get("cancel.message.nopending"));
                }
                if (!accounts().cancelOrder(account, o.contract)) return text(REFUSED, "系统信息", get("cancel.message.dealt"));
                return text(0, "提示", String.format(get("cancel.message.done"), o.contract));
            }
            case CANCEL_COUNT_PAGE: {
                int open = 0;
                for (WeituoPages.Order o : orders) {
                    if (o.dealt() < o.volume) open++;
                }
                return ctrl(Map.of(36844, String.valueOf(open)));
            }
            default: { // CANCEL_ALL_PAGE
                int cancelled = 0;
                for (WeituoPages.Order o : orders) {
                    if (o.dealt() < o.volume && accounts().cancelOrder(account, o.contract)) cancelled++;
                }
                return text(0, "提示", String.format(get("cancel.message.all"), cancelled));
            }
        }
    }

    // ---- the new third board ----

    private Map<String, Integer> boardHoldings(String account) {
        return neeqHoldings.computeIfAbsent(account, a -> {
            Map<String, Integer> m = new LinkedHashMap<>();
            for (String n : server.indexes("neeq.holding.")) {
                m.put(get("neeq.holding." + n + ".code"), Integer.parseInt(get("neeq.holding." + n + ".volume")));
            }
            return m;
        });
    }

    private List<NeeqOrder> neeqOrderList(String account) {
        return neeqOrders.computeIfAbsent(account, a -> new ArrayList<>());
    }

    /** The holding of the code that open sells on the board do not bind. */
    private int neeqAvailable(String account, String code) {
        int bound = 0;
        for (NeeqOrder o : neeqOrderList(account)) {
            if (!o.buy() && o.code.equals(code)) bound += o.volume;
        }
        return boardHoldings(account).getOrDefault(code, 0) - bound;
    }

    /** The account's free cash less what open buys on the board bind. */
    private BigDecimal neeqCash(String account) {
        BigDecimal cash = accounts().availableCash(account);
        for (NeeqOrder o : neeqOrderList(account)) {
            if (o.buy()) cash = cash.subtract(o.price.multiply(BigDecimal.valueOf(o.volume)));
        }
        return cash;
    }

    private BigDecimal neeqLimit(String p, boolean up) {
        BigDecimal percent = new BigDecimal(get("neeq.limitpercent"));
        BigDecimal factor = BigDecimal.ONE.add((up ? percent : percent.negate()).movePointLeft(2));
        return new BigDecimal(get(p + "preclose")).multiply(factor).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * An order page of the board (type 1 to 6): the stock's data ("reqctrl=2026", code 36714, price
     * 36716), an order to confirm ("reqctrl=2027", volume 36719, for a deal also the agreement
     * number 36720 and the other side's seat 36721), or its confirmation ("reqctrl=2028").
     */
    private StandInServer.Answer neeq(String account, int type, Map<String, String> params) throws IOException {
        Map<Integer, String> ctrls = WeituoPages.ctrls(params);
        String key = account + "/" + type;
        switch (params.getOrDefault("reqctrl", "")) {
            case "2026":
                return neeqData(account, type, ctrls.getOrDefault(36714, ""), ctrls.getOrDefault(36716, ""));
            case "2027": {
                pending.remove(key);
                String code = ctrls.getOrDefault(36714, "");
                String p = code.matches("[48]\\d{5}") ? anyStock(code) : null;
                if (p == null) return text(REFUSED, "系统信息", get("neeq.message.nostock"));
                BigDecimal price;
                int volume;
                try {
                    price = new BigDecimal(ctrls.getOrDefault(36716, ""));
                    volume = Integer.parseInt(ctrls.getOrDefault(36719, ""));
                } catch (NumberFormatException e) {
                    return text(REFUSED, "系统信息", get("trade.message.badorder"));
                }
                if (price.compareTo(neeqLimit(p, false)) < 0 || price.compareTo(neeqLimit(p, true)) > 0) {
                    return text(REFUSED, "系统信息", get("trade.message.outsidelimits"));
                }
                NeeqOrder o = new NeeqOrder(type, code, get(p + "name"), price, volume, ctrls.get(36720), ctrls.get(36721));
                if (type >= 5 && (o.agreement == null || o.agreement.isEmpty() || o.seat == null || o.seat.isEmpty())) {
                    return text(REFUSED, "系统信息", get("neeq.message.agreement"));
                }
                if (o.buy() && neeqCash(account).compareTo(price.multiply(BigDecimal.valueOf(volume))) < 0) {
                    return text(REFUSED, "系统信息", "可用资金不足");
                }
                if (!o.buy() && neeqAvailable(account, code) < volume) {
                    return text(REFUSED, "系统信息", "可卖数量不足");
                }
                pending.put(key, o);
                String text = "证券代码：" + code + "\n证券名称：" + o.name + "\n委托价格：" + WeituoPages.money(price)
                        + "\n委托数量：" + volume + (type >= 5 ? "\n约定号：" + o.agreement + "\n对方席位号：" + o.seat : "")
                        + "\n" + get("neeq.message.confirm");
                return text(o.buy() ? BOUGHT : SOLD, NEEQ_TYPES[type - 1] + "确认", text);
            }
            case "2028": {
                NeeqOrder o = pending.remove(key);
                if (o == null) return text(REFUSED, "系统信息", get("neeq.message.nopending"));
                o.contract = String.valueOf(nextNeeqContract++);
                neeqOrderList(account).add(o);
                return text(0, "提示", String.format(get("neeq.message.placed"), o.contract));
            }
            default:
                return null;
        }
    }

    /**
     * A board stock's data for the order page: code, name, limits, latest price, and what the
     * account may buy (at the price asked, else the latest; one line, on a buy page) or sell.
     */
    private StandInServer.Answer neeqData(String account, int type, String code, String priceText) throws IOException {
        String p = code.matches("[48]\\d{5}") ? anyStock(code) : null;
        if (p == null) return text(REFUSED, "系统信息", get("neeq.message.nostock"));
        BigDecimal price = new BigDecimal(get(p + "price"));
        BigDecimal at = price;
        try {
            if (!priceText.isEmpty()) at = new BigDecimal(priceText);
        } catch (NumberFormatException e) {
            return text(REFUSED, "系统信息", get("trade.message.badorder"));
        }
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(2102, "证券代码\n" + code);
        m.put(2103, "证券名称\n" + get(p + "name"));
        m.put(36616, "涨停价\n" + neeqLimit(p, true).toPlainString());
        m.put(36617, "跌停价\n" + neeqLimit(p, false).toPlainString());
        m.put(2127, "最新价\n" + price.toPlainString());
        if (type % 2 == 1) {
            m.put(36614, String.valueOf(at.signum() <= 0 ? 0 : neeqCash(account).divide(at.multiply(BigDecimal.valueOf(100)), 0,
                    RoundingMode.DOWN).intValue() * 100));
        } else {
            m.put(36620, "可卖\n" + neeqAvailable(account, code));
        }
        return ctrl(m);
    }

    /** The board's holdings: name (2103), code (2102), amount (2117), available (2118), price (2124), market (2121). */
    private StandInServer.Answer neeqHoldings(String account) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> h : boardHoldings(account).entrySet()) {
            String p = anyStock(h.getKey());
            rows.add(new String[] {get(p + "name"), h.getKey(), String.valueOf(h.getValue()),
                    String.valueOf(neeqAvailable(account, h.getKey())), get(p + "price"), get("neeq.market")});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2103, 2102, 2117, 2118, 2124, 2121},
                new String[] {"证券名称", "证券代码", "股份余额", "可用余额", "最新价", "市场"}, rows));
    }

    /** Today's orders on the board: contract, code, name, type, price, volume, time and state. */
    private StandInServer.Answer neeqOrders(String account) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (NeeqOrder o : neeqOrderList(account)) {
            rows.add(new String[] {o.contract, o.code, o.name, NEEQ_TYPES[o.type - 1], WeituoPages.money(o.price),
                    String.valueOf(o.volume), o.time, "已报"});
        }
        return new StandInServer.Answer(2, StandInServer.table(new int[] {2135, 2102, 2103, 2109, 2127, 2126, 2140, 2105},
                new String[] {"合同编号", "证券代码", "证券名称", "委托类别", "委托价格", "委托数量", "委托时间", "状态"}, rows));
    }

    // ---- encoding ----

}
