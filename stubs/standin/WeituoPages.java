// Stand-in answers of the trading sign-in, the trading home and the order queries, written for this
// project. Keeps the trading accounts of WeituoPages.properties while the server runs: the account
// signed in, cash, holdings, today's orders and deals, earlier deals, bank transfers and personal
// details. Other areas reach the same accounts through this instance (see the class comment).
package standin;

import static standin.StandInServer.ctrl;
import static standin.StandInServer.text;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trading server's answers, each computed from the accounts' state. The instance registers
 * itself in the server's data under the key {@code WeituoPages.class} (not a String key, so no
 * String-keyed lookup sees it), so that another area's Pages finds the same accounts with
 * {@code (WeituoPages) server.data.get(WeituoPages.class)} and places or cancels orders through
 * {@link #placeOrder} and {@link #cancelOrder}; today's orders and deals pages list them.
 */
public final class WeituoPages implements StandInServer.Pages {
    /** Red for a buy, blue for a sell, black otherwise: the colours the app turns into its own. */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, BLACK = 0xFF000000;
    static final String BUY = "买入", SELL = "卖出";
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final StandInServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The account signed in last, or null. */
    private Account signedIn;
    /** The token of the current trading session, handed to the token-gated web pages. */
    private String token;
    private int logins;
    private int nextContract = 1001;

    /** One order of today: open while dealt is below volume, and cancellable while open. */
    public static final class Order {
        public final String contract, code, name, side, time;
        public final BigDecimal price;
        public final int volume;
        int dealt;

        Order(String contract, String code, String name, String side, BigDecimal price, int volume, String time) {
            this.contract = contract;
            this.code = code;
            this.name = name;
            this.side = side;
            this.price = price;
            this.volume = volume;
            this.time = time;
        }

        public int dealt() {
            return dealt;
        }

        /** 已成, 部成 or 已报. */
        public String status() {
            return dealt >= volume ? "已成" : dealt > 0 ? "部成" : "已报";
        }
    }

    /** A deal: of today (day is today) or of an earlier day. */
    static final class Deal {
        final LocalDate day;
        final String time, code, name, side;
        final BigDecimal price;
        final int volume;

        Deal(LocalDate day, String time, String code, String name, String side, BigDecimal price, int volume) {
            this.day = day;
            this.time = time;
            this.code = code;
            this.name = name;
            this.side = side;
            this.price = price;
            this.volume = volume;
        }
    }

    /** A bank transfer booked for the next trading day. */
    static final class Transfer {
        final String bank;
        final BigDecimal amount, balance;

        Transfer(String bank, BigDecimal amount, BigDecimal balance) {
            this.bank = bank;
            this.amount = amount;
            this.balance = balance;
        }
    }

    /** One trading account's state. */
    public static final class Account {
        public final String id;
        final String password, fundPassword;
        final int branch;
        final Map<String, String> details = new LinkedHashMap<>();
        BigDecimal cash;
        /** Code to volume held, and code to cost price. */
        final Map<String, Integer> holdings = new LinkedHashMap<>();
        final Map<String, BigDecimal> costs = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Deal> deals = new ArrayList<>();
        final Map<String, String> banks = new LinkedHashMap<>();
        final List<Transfer> transfers = new ArrayList<>();
        boolean agreementSigned;

        Account(String id, String password, String fundPassword, int branch) {
            this.id = id;
            this.password = password;
            this.fundPassword = fundPassword;
            this.branch = branch;
        }
    }

    public WeituoPages(StandInServer server) {
        this.server = server;
        Map<String, String> d = new LinkedHashMap<>();
        for (String n : server.indexes("weituo.account.")) {
            String p = "weituo.account." + n + ".";
            Account a = new Account(get(p + "id"), get(p + "password"), get(p + "fundpassword"),
                    Integer.parseInt(get(p + "branch")) - 1);
            for (String key : new String[] {"name", "phone", "tele", "address", "mail", "post", "risk"}) {
                a.details.put(key, get(p + key));
            }
            a.cash = new BigDecimal(get(p + "cash"));
            for (String h : server.indexes(p + "holding.")) {
                String code = get(p + "holding." + h + ".code");
                a.holdings.put(code, Integer.parseInt(get(p + "holding." + h + ".volume")));
                a.costs.put(code, new BigDecimal(get(p + "holding." + h + ".cost")));
            }
            for (String b : server.indexes(p + "bank.")) {
                a.banks.put(get(p + "bank." + b + ".id"), get(p + "bank." + b + ".name"));
            }
            LocalDate today = LocalDate.now();
            for (String o : server.indexes(p + "order.")) {
                String q = p + "order." + o + ".";
                String code = get(q + "code");
                Order order = new Order(String.valueOf(nextContract++), code, stockName(code), get(q + "side"),
                        new BigDecimal(get(q + "price")), Integer.parseInt(get(q + "volume")), get(q + "time"));
                order.dealt = Integer.parseInt(get(q + "dealt"));
                a.orders.add(order);
                if (order.dealt > 0) {
                    a.deals.add(new Deal(today, order.time, code, order.name, order.side, order.price, order.dealt));
                }
            }
            for (String h : server.indexes(p + "history.")) {
                String q = p + "history." + h + ".";
                String code = get(q + "code");
                a.deals.add(new Deal(today.plusDays(Long.parseLong(get(q + "day"))), get(q + "time"), code,
                        stockName(code), get(q + "side"), new BigDecimal(get(q + "price")),
                        Integer.parseInt(get(q + "volume"))));
            }
            accounts.put(a.id, a);
        }
        server.data.put(WeituoPages.class, this);
    }

    private String get(String key) {
        String v = server.data.getProperty(key);
        if (v == null) throw new IllegalStateException("WeituoPages.properties lacks " + key);
        return v;
    }

    private String message(String name) {
        return get("weituo.message." + name);
    }

    // ---- the accounts, for this area and the others ----

    /** The number of the account signed in to trading, or null. */
    public synchronized String signedInAccount() {
        return signedIn == null ? null : signedIn.id;
    }

    /** The cash not bound by open buy orders. */
    public synchronized BigDecimal availableCash(String account) {
        Account a = account(account);
        BigDecimal bound = BigDecimal.ZERO;
        for (Order o : a.orders) {
            if (o.side.equals(BUY)) bound = bound.add(o.price.multiply(BigDecimal.valueOf(o.volume - o.dealt)));
        }
        return a.cash.subtract(bound);
    }

    /** The volume of the stock held that no open sell order binds. */
    public synchronized int availableVolume(String account, String code) {
        Account a = account(account);
        int bound = 0;
        for (Order o : a.orders) {
            if (o.side.equals(SELL) && o.code.equals(code)) bound += o.volume - o.dealt;
        }
        return a.holdings.getOrDefault(code, 0) - bound;
    }

    /** The stocks held, code to volume. */
    public synchronized Map<String, Integer> holdings(String account) {
        return new LinkedHashMap<>(account(account).holdings);
    }

    /** Today's orders, oldest first. */
    public synchronized List<Order> orders(String account) {
        return new ArrayList<>(account(account).orders);
    }

    /**
     * Places an order (side {@code "买入"} or {@code "卖出"}); it stays open, listed among today's
     * orders, until cancelled. Throws IllegalStateException with the server's message when the cash
     * or the holding does not cover it.
     */
    public synchronized Order placeOrder(String account, String code, String side, BigDecimal price, int volume) {
        Account a = account(account);
        if (volume <= 0 || price.signum() <= 0) throw new IllegalStateException("委托价格或数量错误");
        if (side.equals(BUY)) {
            if (availableCash(account).compareTo(price.multiply(BigDecimal.valueOf(volume))) < 0) {
                throw new IllegalStateException("可用资金不足");
            }
        } else if (side.equals(SELL)) {
            if (availableVolume(account, code) < volume) throw new IllegalStateException("可卖数量不足");
        } else {
            throw new IllegalStateException("未知的买卖方向：" + side);
        }
        Order o = new Order(String.valueOf(nextContract++), code, stockName(code), side, price, volume,
                LocalTime.now().format(TIME));
        a.orders.add(o);
        return o;
    }

    /** Cancels an open order: it leaves today's orders. False when there is no such open order. */
    public synchronized boolean cancelOrder(String account, String contract) {
        Account a = account(account);
        for (Order o : a.orders) {
            if (o.contract.equals(contract) && o.dealt < o.volume) {
                a.orders.remove(o);
                return true;
            }
        }
        return false;
    }

    private Account account(String id) {
        Account a = accounts.get(id);
        if (a == null) throw new IllegalArgumentException("no account " + id);
        return a;
    }

    private String stockName(String code) {
        for (String n : server.indexes("stock.")) {
            if (code.equals(server.data.getProperty("stock." + n + ".code"))) {
                return server.data.getProperty("stock." + n + ".name");
            }
        }
        return code;
    }

    private BigDecimal stockField(String code, String field) {
        for (String n : server.indexes("stock.")) {
            if (code.equals(server.data.getProperty("stock." + n + ".code"))) {
                return new BigDecimal(server.data.getProperty("stock." + n + "." + field));
            }
        }
        return BigDecimal.ZERO;
    }

    // ---- answers ----

    @Override
    public synchronized StandInServer.Answer answer(int pageId, String request, Map<String, String> params)
            throws IOException {
        switch (pageId) {
            case 1803:
                return signIn(params);
            case 1101: // the auth server's account query: the phone bound to the app user (none here)
                if (!"auth".equals(params.get("host")) || !params.getOrDefault("url", "").contains("reqtype=query_account")) {
                    return null;
                }
                return new StandInServer.Answer(5, StandInServer.resource(4, StandInServer.utf8(
                        "<result><reqtype>query_bind_phonenum</reqtype><code>-1</code><message>"
                                + StandInServer.html(message("nophone")) + "</message><mobile></mobile></result>")));
            case 20307: // the trading session ends
                signedIn = null;
                token = null;
                return text(0, "提示", message("logout"));
            default:
                break;
        }
        if (!isQueryPage(pageId)) return null;
        if (signedIn == null) return text(-1, "系统信息", message("notloggedin"));
        Map<Integer, String> ctrls = ctrls(params);
        switch (pageId) {
            case 1811: // today's orders
                return ordersTable(signedIn.orders);
            case 20506: // today's orders of one kind (ctrl 2109), or all
                return ordersTable(ctrls.containsKey(2109) ? new ArrayList<>() : signedIn.orders);
            case 20508: // today's deals
                return dealsTable(dealsBetween(LocalDate.now(), LocalDate.now()));
            case 1824: // earlier deals between the dates of ctrls 36633 and 36634 (yyyyMMdd)
            case 20509:
                return history(ctrls, pageId == 20509 && ctrls.containsKey(2109));
            case 1806: // the trading home's capital: holdings with cost and last close, cash
                return capital();
            case 22300: { // the token of the trading session for the web pages, encoded
                String hex = hex(token.getBytes(StandardCharsets.UTF_8));
                String encoded = Base64.getEncoder().encodeToString(hex.getBytes(StandardCharsets.US_ASCII));
                return ctrl(Map.of(32662, encoded));
            }
            case 22414: // the banks of the account for transfers
                return banks();
            case 22411: // the transfer page's notice: cash that may go out, whether the agreement is signed
                return ctrl(Map.of(36844, availableCash(signedIn.id).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        2933, signedIn.agreementSigned ? "1" : "0"));
            case 1829: // the transfers booked today
                return transfers();
            case 22412: // a transfer to the bank: amount (36658), fund password (36832), bank (2185)
                return transfer(ctrls);
            case 22330: // the account's risk level
                return text(0, "风险测评", String.format(message("risk"), signedIn.details.get("risk")));
            case 22413: // the transfer agreement signed
                signedIn.agreementSigned = true;
                return ctrl(Map.of(2933, "1"));
            case 20281: // the holder's details
                return details();
            case 20523: // the holder's details changed
                return modify(ctrls);
            default:
                return null;
        }
    }

    private static boolean isQueryPage(int pageId) {
        switch (pageId) {
            case 1811: case 20506: case 20508: case 1824: case 20509: case 1806: case 22300: case 22414:
            case 22411: case 1829: case 22412: case 22413: case 20281: case 20523: case 22330:
                return true;
            default:
                return false;
        }
    }

    /**
     * The sign-in page (1803): the lists of branches and account types ("reqctrl=1803"), a branch
     * chosen ("reqctrl=4483"), a text message code (account and password only), or the sign-in.
     */
    private StandInServer.Answer signIn(Map<String, String> params) throws IOException {
        String reqctrl = params.getOrDefault("reqctrl", "");
        if (reqctrl.equals("1803") || reqctrl.equals("2021")) { // the lists, or the lists again (a reload)
            List<String> branches = new ArrayList<>();
            for (String n : server.indexes("weituo.branch.")) branches.add(get("weituo.branch." + n + ".name"));
            List<String> types = new ArrayList<>();
            for (String n : server.indexes("weituo.accounttype.")) types.add(get("weituo.accounttype." + n + ".name"));
            return ctrl(Map.of(36609, String.join("\n", branches), 36610, String.join("\n", types),
                    36642, "0", 36635, branchFields(0)));
        }
        if (reqctrl.equals("3045")) { // the account's reserved message, shown at each sign-in
            if (signedIn == null) return text(-1, "系统信息", message("notloggedin"));
            signedIn.details.put("reserved", ctrls(params).getOrDefault(36651, ""));
            return text(0, "提示", message("reserved"));
        }
        if (reqctrl.equals("4483")) {
            return ctrl(Map.of(36635, branchFields(Integer.parseInt(ctrls(params).getOrDefault(36609, "0")))));
        }
        Account a = accounts.get(params.getOrDefault("account", ""));
        if (a == null) return text(3001, "系统信息", message("noaccount"));
        if (!a.password.equals(params.getOrDefault("tradepwd", ""))) return text(3001, "系统信息", message("badpassword"));
        if (!params.containsKey("instanceid")) { // the text message code of the sign-in
            String phone = a.details.get("phone");
            return text(0, "提示", String.format(message("sms"), phone.substring(phone.length() - 4)));
        }
        if (a.branch != Integer.parseInt(params.getOrDefault("yyb", "-1"))) {
            return text(3001, "系统信息", message("badbranch"));
        }
        signedIn = a;
        token = "T" + a.id + "." + (++logins);
        return new StandInServer.Answer(5, StandInServer.resource(1, StandInServer.utf8(StandInServer.encode(
                Map.of("account", a.id, "name", a.details.get("name"))))));
    }

    private String branchFields(int index) {
        List<String> ns = server.indexes("weituo.branch.");
        return index >= 0 && index < ns.size() ? get("weituo.branch." + ns.get(index) + ".fields") : "1";
    }

    private StandInServer.Answer ordersTable(List<Order> orders) throws IOException {
        int[] ids = {2135, 2102, 2103, 2109, 2127, 2126, 2128, 2129, 2140, 2105};
        String[] names = {"合同编号", "证券代码", "证券名称", "操作", "委托价格", "委托数量", "成交数量", "成交均价", "委托时间", "状态"};
        List<String[]> rows = new ArrayList<>();
        List<int[]> colors = new ArrayList<>();
        for (Order o : orders) {
            rows.add(new String[] {o.contract, o.code, o.name, o.side, money(o.price), String.valueOf(o.volume),
                    String.valueOf(o.dealt), o.dealt > 0 ? money(o.price) : "0.00", o.time, o.status()});
            colors.add(rowColors(ids.length, o.side));
        }
        return new StandInServer.Answer(2, table(ids, names, rows, colors, Map.of()));
    }

    private List<Deal> dealsBetween(LocalDate from, LocalDate to) {
        List<Deal> out = new ArrayList<>();
        for (Deal d : signedIn.deals) {
            if (!d.day.isBefore(from) && !d.day.isAfter(to)) out.add(d);
        }
        out.sort((x, y) -> y.day.compareTo(x.day) != 0 ? y.day.compareTo(x.day) : y.time.compareTo(x.time));
        return out;
    }

    private StandInServer.Answer dealsTable(List<Deal> deals) throws IOException {
        int[] ids = {2142, 2141, 2102, 2103, 2109, 2129, 2128, 2131, 2117};
        String[] names = {"成交日期", "成交时间", "证券代码", "证券名称", "操作", "成交价格", "成交数量", "成交金额", "成交编号"};
        List<String[]> rows = new ArrayList<>();
        List<int[]> colors = new ArrayList<>();
        int n = 1;
        for (Deal d : deals) {
            rows.add(new String[] {d.day.format(DAY), d.time, d.code, d.name, d.side, money(d.price),
                    String.valueOf(d.volume), money(d.price.multiply(BigDecimal.valueOf(d.volume))),
                    d.day.format(DAY) + String.format("%04d", n++)});
            colors.add(rowColors(ids.length, d.side));
        }
        return new StandInServer.Answer(2, table(ids, names, rows, colors, Map.of()));
    }

    private StandInServer.Answer history(Map<Integer, String> ctrls, boolean oneKind) throws IOException {
        LocalDate from, to;
        try {
            from = LocalDate.parse(ctrls.getOrDefault(36633, ""), DAY);
            to = LocalDate.parse(ctrls.getOrDefault(36634, ""), DAY);
        } catch (java.time.format.DateTimeParseException e) {
            return text(-1, "系统信息", "查询日期格式错误");
        }
        if (to.isBefore(from)) return text(-1, "系统信息", "起始日期不能晚于截止日期");
        return dealsTable(oneKind ? new ArrayList<>() : dealsBetween(from, to));
    }

    private StandInServer.Answer capital() throws IOException {
        int[] ids = {2102, 2103, 36630, 36631, 36632};
        String[] names = {"证券代码", "证券名称", "持仓数量", "成本价", "昨收价"};
        List<String[]> rows = new ArrayList<>();
        List<int[]> colors = new ArrayList<>();
        for (Map.Entry<String, Integer> h : signedIn.holdings.entrySet()) {
            String code = h.getKey();
            rows.add(new String[] {code, stockName(code), String.valueOf(h.getValue()), money(signedIn.costs.get(code)),
                    money(stockField(code, "preclose"))});
            colors.add(rowColors(ids.length, ""));
        }
        return new StandInServer.Answer(2, table(ids, names, rows, colors, Map.of(36626, money(signedIn.cash))));
    }

    private StandInServer.Answer banks() throws IOException {
        int[] ids = {2137, 2138, 2185};
        String[] names = {"币种", "银行名称", "银行代码"};
        List<String[]> rows = new ArrayList<>();
        List<int[]> colors = new ArrayList<>();
        signedIn.banks.forEach((id, name) -> {
            rows.add(new String[] {"人民币", name, id});
            colors.add(rowColors(ids.length, ""));
        });
        return new StandInServer.Answer(2, table(ids, names, rows, colors, Map.of()));
    }

    private StandInServer.Answer transfers() throws IOException {
        int[] ids = {2109, 2105, 2110};
        String[] names = {"转账结果", "转账金额", "资金余额"};
        List<String[]> rows = new ArrayList<>();
        List<int[]> colors = new ArrayList<>();
        for (Transfer t : signedIn.transfers) {
            rows.add(new String[] {"已受理（" + t.bank + "）", money(t.amount), money(t.balance)});
            colors.add(new int[] {RED, BLACK, BLACK});
        }
        return new StandInServer.Answer(2, table(ids, names, rows, colors, Map.of()));
    }

    private StandInServer.Answer transfer(Map<Integer, String> ctrls) throws IOException {
        if (!signedIn.agreementSigned) return text(3016, "预约转账协议", message("agreement"));
        if (!signedIn.fundPassword.equals(ctrls.getOrDefault(36832, ""))) {
            return text(3004, "系统信息", message("badfundpassword"));
        }
        String bank = signedIn.banks.get(ctrls.getOrDefault(2185, ""));
        BigDecimal amount;
        try {
            amount = new BigDecimal(ctrls.getOrDefault(36658, ""));
        } catch (NumberFormatException e) {
            return text(3004, "系统信息", "转账金额错误");
        }
        if (bank == null) return text(3004, "系统信息", "无此银行");
        if (amount.signum() <= 0 || amount.compareTo(availableCash(signedIn.id)) > 0) {
            return text(3004, "系统信息", message("nocash"));
        }
        signedIn.cash = signedIn.cash.subtract(amount);
        signedIn.transfers.add(new Transfer(bank, amount, signedIn.cash));
        return text(0, "系统信息", message("transfer"));
    }

    private StandInServer.Answer details() throws IOException {
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(0x8fe6, signedIn.details.get("name"));
        m.put(0x8fe9, signedIn.details.get("phone"));
        m.put(0x8fe3, signedIn.details.get("address"));
        m.put(0x8fe2, signedIn.details.get("tele"));
        m.put(0x8fe8, signedIn.details.get("mail"));
        m.put(0x8fea, signedIn.details.get("post"));
        m.put(36838, signedIn.details.get("name"));
        m.put(36833, signedIn.id);
        return ctrl(m);
    }

    private StandInServer.Answer modify(Map<Integer, String> ctrls) throws IOException {
        String post = ctrls.getOrDefault(0x8fea, "");
        if (!post.matches("\\d{6}")) return text(-1, "提示", message("badpost"));
        signedIn.details.put("post", post);
        signedIn.details.put("address", ctrls.getOrDefault(0x8fe3, ""));
        signedIn.details.put("phone", ctrls.getOrDefault(0x8fe9, ""));
        signedIn.details.put("tele", ctrls.getOrDefault(0x8fe2, ""));
        signedIn.details.put("mail", ctrls.getOrDefault(0x8fe8, ""));
        return text(0, "提示", message("modified"));
    }

    /** The token-gated pages at /weituo/NAME?token=: the page for the session's account, or a refusal. */
    @Override
    public synchronized Object[] http(String path, Map<String, String> query) {
        if (!path.startsWith("/weituo/")) return null;
        String name = path.substring("/weituo/".length());
        String title = server.data.getProperty("weituo.web." + name + ".title");
        if (title == null) return null;
        String body;
        if (token != null && token.equals(query.get("token"))) {
            body = StandInServer.page(title, List.of(signedIn.details.get("name") + "（" + signedIn.id + "）"), false);
        } else {
            body = StandInServer.page(title, List.of("登录已失效，请重新登录交易账号"), false);
        }
        return new Object[] {"text/html; charset=UTF-8", StandInServer.utf8(body)};
    }

    // ---- encoding ----

    /** The ctrls of a request: ctrlid_i and ctrlvalue_i, by id. */
    static Map<Integer, String> ctrls(Map<String, String> params) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (int i = 0; params.containsKey("ctrlid_" + i); i++) {
            m.put(Integer.parseInt(params.get("ctrlid_" + i)), params.getOrDefault("ctrlvalue_" + i, ""));
        }
        return m;
    }

    private static int[] rowColors(int n, String side) {
        int[] c = new int[n];
        java.util.Arrays.fill(c, side.equals(BUY) ? RED : side.equals(SELL) ? BLUE : BLACK);
        return c;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A table as StandInServer.table writes it, with a colour for each value and extra texts. */
    static byte[] table(int[] ids, String[] names, List<String[]> rows, List<int[]> colors, Map<Integer, String> extras)
            throws IOException {
        return StandInServer.table(ids, names, rows, rows.size(), colors, extras);
    }
}
