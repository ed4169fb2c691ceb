package com.evtanix.optimize;

/**
 * Fetches the home page's node config from the app's HTTP service (/firstpage/nodes) on a worker
 * thread into {@link NodeConfigManager}, then tells the page whether it changed. While no
 * config comes (no link, no answer), the page keeps the nodes it has.
 */
public class FirstpageDataRequester {
    static final String PATH = "/firstpage/nodes";
    private static final FirstpageDataRequester INSTANCE = new FirstpageDataRequester();

    public static FirstpageDataRequester getInstance() {
        return INSTANCE;
    }

    public void request(final NodeConfigListener listener) {
        final String url = UrlHelper.toServerUrl(RequestSender.getAppContext(), PATH);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String text = StringUtils.httpGet(url);
                if (text == null) {
                    return;
                }
                try {
                    boolean updated = NodeConfigManager.getInstance().update(text);
                    listener.notifyNodeConfigDataArrive(updated);
                } catch (org.json.JSONException e) {
                    Logger.error("FirstpageDataRequester", "node config: " + e.getMessage());
                }
            }
        });
    }
}
