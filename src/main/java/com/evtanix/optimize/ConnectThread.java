/*
 * Opens the TCP connection for a SocketSession on a separate thread, then starts the session's
 * receive and send threads. run moves the session from state 7 through states 1, 2 and 3, where
 * state 2 is the name lookup and happens only for protocol types 4 and 6. It writes the resolved
 * host, the socket and both streams into the session's fields. Errors are logged and, when a
 * callback is set, mapped to state 12 or 8.
 */
package com.evtanix.optimize;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class ConnectThread extends Thread {
    
    final SocketSession session;
    final boolean reconnect;

    ConnectThread(SocketSession session, String name, boolean reconnect) {
        super(name);
        this.session = session;
        this.reconnect = reconnect;
    }

    @Override
    public void run() {

        // Only a session in state 7 connects. This return comes before the try block, so
        // finishConnect is not called for it.
        if (session.getState() != 7)
            return;

        try {
            session.setState(1);

            session.beginConnect();

            if (reconnect) {
                session.disconnectOld();
            }

            String host = session.getHost();

            if (session.getProtocolType() == 4 || session.getProtocolType() == 6) {
                // 解析域名
                session.setState(2);
                host = InetAddress.getByName(host).getHostAddress();
                if (host == null || host.length() == 0)
                    throw new UnknownHostException();
            }

            session.setHost(host);

            session.setState(3);
            // 建立Socket连接
            session.socket = new Socket(host, session.getPort());
            // close can run on another thread while the blocking Socket constructor waits. In that
            // case the new socket is released and no threads are started.
            if (session.closed) {
                session.closeSocket();
                return;
            }
            session.socket.setSendBufferSize(1024);
            if (session.getSessionType() == 0) {
                session.socket.setReceiveBufferSize(1024*10);
            } else {
                session.socket.setReceiveBufferSize(1024);
            }
           
            session.inputStream = session.socket.getInputStream();
            session.outputStream = session.socket.getOutputStream();
            session.finishConnect();
            // closeSocket on another thread can null the socket after finishConnect. onConnected
            // is then skipped, but the two threads below are still started.
            if (session.socket != null) {
                session.onConnected(host);
            }

            // 启动读写线程
            session.startReceiveThread();
            session.startSendThread();

        } catch (UnknownHostException e) {
            Logger.log("sendlog",
                    "Socket openSession 1 " + e.getMessage() + "," + (session.callback == null));
            e.printStackTrace();
            if (session.callback != null) {
                // A lookup failure leaves the state at 2 and becomes 12. An UnknownHostException
                // thrown by the Socket constructor, in state 3, becomes 8 instead.
                if (session.state == 2)
                    session.setState(12);
                else
                    session.setState(8);
            }
        } catch (IOException e) {
            Logger.log("sendlog",
                    "Socket openSession 2 " + e.getMessage() + "," + (session.callback == null));
            e.printStackTrace();
            if (session.callback != null) {
                session.setState(8);
            }
        } catch (Exception e) {
            Logger.log("sendlog",
                    "Socket openSession 3 " + e.getMessage() + "," + (session.callback == null));
            e.printStackTrace();
            if (session.callback != null) {
                session.setState(8);
            }
        } finally {
            // Runs on success as well, and after the closed-session return.
            session.finishConnect();
        }
    }
}
