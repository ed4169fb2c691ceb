/*
 * Carries a framed byte stream over one TCP socket. Callers queue payloads with sendData, and a
 * send thread prefixes each payload with a 13-byte header and writes it. A receive thread finds
 * headers in the incoming bytes, reads the payload each one announces and passes it to
 * dataListener. openConnection starts a NewsConnectThread, which fills socket, inputStream and
 * outputStream and then starts both threads. close releases the socket before stopping the
 * threads, and leaves the session in state 7 with both listeners cleared.
 */
package com.evtanix.optimize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

public class NewsSocketSession extends AbstractSocketSession {

	Socket socket;
	InputStream inputStream;
	OutputStream outputStream;

	// frame的头数据定义
	private byte[] headerBuffer = new byte[13];
	/**
	 * Shared between callers and SendThread. offer, notify, wait and poll all run under this
	 * queue's monitor.
	 */
	private Queue<byte[]> sendQueue = new LinkedList<byte[]>();
	/**
	 * Reused for every frame of up to 10240 bytes, so data that dataListener receives from it is
	 * overwritten by the next such frame.
	 */
	private byte[] receiveBuffer = new byte[10 * 1024];

	private ReceiveThread receiveThread;
	private SendThread sendThread;

	public NewsSocketSession(int sessionType) {
		super(sessionType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evtanix.optimize.AbstractSocketSession#openConnection(boolean)
	 */
	@Override
	public void openConnection(boolean reconnect) {
		Thread connectThread = new NewsConnectThread(this, "connectionThread", reconnect);
		connectThread.start();
	}

	/**
	 * 启动Socket的接收线程
	 */
	final void startReceiveThread() {
		receiveThread = this.new ReceiveThread("ReceiveThread");
		receiveThread.start();
	}

	/**
	 * 启动发送线程
	 */
	final void startSendThread() {
		sendThread = this.new SendThread("SendThread");
		sendThread.start();
	}

	/**
	 * Only the send thread is interrupted, because it may be parked in sendQueue.wait. The receive
	 * thread is only flagged, and it ends once its read returns or fails after the socket closes.
	 */
	private synchronized void stopThreads() {
		if (sendThread != null) {
			sendThread.requestStop(true);
			if (sendThread.isAlive()) {
				sendThread.interrupt();
			}
			sendThread = null;
		}
		if (receiveThread != null) {
			receiveThread.requestStop(true);
			receiveThread = null;
		}
	}

	/**
	 * Output is shut down first, then input, then the socket. Each field is nulled in finally, so
	 * a second call finds nothing to do.
	 */
	final synchronized void closeSocket() {
		if (outputStream != null) {
			try {
				socket.shutdownOutput();
				outputStream.close();
			} catch (IOException e) {
				// 忽略关闭时的异常
			} finally {
				outputStream = null;
			}
		}

		if (inputStream != null) {
			try {
				socket.shutdownInput();
				inputStream.close();
			} catch (IOException e) {
				// 忽略关闭时的异常
			} finally {
				inputStream = null;
			}
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				socket = null;
			}
		}
	}

	/**
	 * @function 构建Socket发送的帧头
	 */
	private static byte[] buildFrameHeader(int length) throws Exception {
		// The header is four 0xFD bytes, then eight ASCII hex digits of the length right-aligned
		// over '0' padding, then a 0 byte. For length 300, toHexString gives "12c", which is
		// copied into bytes 9 to 11, so the digits read "0000012c".
		byte[] buffer = new byte[13];
		int i = 0;
		for (i = 0; i < 4; i++) {
			buffer[i] = (byte) 0xFD;
		}
		for (int j = 0; j < 8; j++) {
			buffer[i + j] = 0x30;
		}

		String l = Integer.toHexString(length);
		System.arraycopy(l.getBytes(), 0, buffer, 12 - l.length(), l.length());

		buffer[buffer.length - 1] = (byte) 0x0;
		return buffer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evtanix.optimize.AbstractSocketSession#sendData(byte[], boolean,
	 * int, int)
	 */
	@Override
	public void sendData(byte[] buffer, boolean reSend, int frameId, int packageId) {
		if (buffer == null) {
			return;
		}
		// The counters grow when a payload is queued, not when it is written, and they exclude the
		// 13-byte headers.
		sendDataUsage += buffer.length;
		int totalDataUsage = sendDataUsage + receiveDataUsage;
		if (Logger.isEnabled()) {
			Logger.log(
					"info",
					frameId,
					-1,
					packageId,
					"Socket_send::info=send buffer.length=" + buffer.length + "B, sendTotalDataUsage=" + sendDataUsage + "B, "
							+ (sendDataUsage * 1.0) / (1024) + "KB, " + (sendDataUsage * 1.0) / (1024 * 1024) + "MB, total=" + totalDataUsage + "B, "
							+ (totalDataUsage * 1.0) / (1024) + "KB, " + (totalDataUsage * 1.0) / (1024 * 1024) + "MB");
		}
		Logger.dataUsage("DataUsage",
				"send frameid=" + frameId + ", packageid=" + packageId + ",buffer.length=" + buffer.length + "B, sendTotalDataUsage=" + sendDataUsage + "B, "
						+ (sendDataUsage * 1.0) / (1024) + "KB, " + (sendDataUsage * 1.0) / (1024 * 1024) + "MB, total=" + totalDataUsage + "B, "
						+ (totalDataUsage * 1.0) / (1024) + "KB, " + (totalDataUsage * 1.0) / (1024 * 1024) + "MB");
		Logger.log("NewsSocket", "send frameid=" + frameId + ", packageid=" + packageId + ",buffer.length=" + buffer.length);

		synchronized (sendQueue) {
			sendQueue.offer(buffer);
			sendQueue.notify();
		}
	}

	class SendThread extends ControllableThread {
		public SendThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			setRunning(true);

			setState(4);

			try {
				while (!isStopped()) {
					synchronized (sendQueue) {
						// 当队列为空，挂起线程
						while (sendQueue != null && sendQueue.isEmpty()) {
							try {
								// An interrupt while the thread is not stopped is ignored and the
								// wait repeats. After requestStop, the break leaves the wait loop
								// with the queue possibly empty.
								sendQueue.wait();
							} catch (InterruptedException e) {
								if (isStopped()) {
									break;
								}
							}
						}
					}

					// 队列中有数据
					// 线程没有被挂起，表示队列不为空
					if (sendQueue != null) {
						byte[] buffer;
						synchronized (sendQueue) {
							// poll returns null on an empty queue, and the null check below skips
							// that case.
							buffer = sendQueue.poll();
						}
						if (buffer != null) {
							byte[] frame_header = buildFrameHeader(buffer.length);
							byte[] headerData = new byte[frame_header.length + buffer.length];

							// 将数据包头和包体组装起来发送
							System.arraycopy(frame_header, 0, headerData, 0, frame_header.length);
							System.arraycopy(buffer, 0, headerData, frame_header.length, buffer.length);
							outputStream.write(headerData, 0, headerData.length);
							outputStream.flush();

							// 将发送成功的数据包添加到console输出信息中
							if (Logger.isEnabled()) {
								Logger.log("info", -1, -1, -1, "Socket_SendThread_run::info=send ok");
							}

							sentBytes += buffer.length;

							reportEvent(11);
						}
					}
				}

			} catch (IOException e) {
				Logger.error("NewsSocket", "Send thread IOException happend");
				e.printStackTrace();
				// Any failure ends the thread with event 9. The finally block then discards
				// payloads that are still queued.
				reportEvent(9);
			} catch (Exception e) {
				Logger.error("NewsSocket", "Send thread Exception happend");
				e.printStackTrace();
				reportEvent(9);
			} finally {
				if (sendQueue != null) {
					sendQueue.clear();
				}
				setRunning(false);
			}
		}
	}

	class ReceiveThread extends ControllableThread {
		public ReceiveThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			setRunning(true);
			int i, nextByte = -1;

			try {
				while (!isStopped()) {
					i = 0;
					// find the head which is 4 bytes of 0xFD;
					while (i < 4) {
						nextByte = inputStream.read();
						if (nextByte == -1) {
							Logger.error("NewsSocket", "Sever disconnect the session");
							reportEvent(10);
							return;
						}

						// 253 is 0xFD. Four in a row are needed, and any other byte resets the
						// count, so FD FD 41 starts the search again.
						if (nextByte == 253)
							headerBuffer[i++] = (byte) nextByte;
						else
							i = 0;
					}

					while (i < 13) {
						nextByte = inputStream.read();
						headerBuffer[i] = (byte) nextByte;
						i++;
					}
					// A non-zero final header byte drops this header, and the 0xFD search resumes
					// at the next bytes.
					if (nextByte == 0) {
						// retrieve the data length: 8 hex digits
						int dataLen;
						try {
							// The eight header bytes are read as hexadecimal, so "0000012c" gives
							// 300. Non-hex text or a length of 0 skips the frame.
							dataLen = Integer.parseInt(new String(headerBuffer, 4, 8), 16);
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
							continue;
						}
						if (dataLen <= 0) {
							// recv count error
							continue;
						}

						byte[] buffer = receiveBuffer;
						if (dataLen > receiveBuffer.length) {
							// A frame at least as large as the free heap is not kept. Event 13 is
							// reported and the frame's bytes are drained through receiveBuffer in
							// chunks of at most 10240.
							if (dataLen >= Runtime.getRuntime().freeMemory()) {
								reportEvent(13);
								int skipped = 0;
								while (skipped < dataLen) {
									int n = inputStream.read(receiveBuffer, 0, Math.min(receiveBuffer.length, dataLen - skipped));
									if (n == -1) {
										Logger.error("NewsSocket", "Sever disconnect the session");
										reportEvent(10);
										return;
									}
									skipped += n;
								}
								continue;
							}

							buffer = new byte[dataLen];

						}

						int count = 0, read = 0;
						// read can return fewer bytes than asked for, so the loop continues until
						// dataLen bytes are in the buffer.
						while (count != dataLen) {
							read = inputStream.read(buffer, count, dataLen - count);
							if (read == -1) {
								Logger.error("NewsSocket", "Sever disconnect the session");
								reportEvent(10);
								return;
							}
							count += read;
						}

						if (dataListener != null) {
							try {
								Logger.log(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
								receiveDataUsage += dataLen;
								Logger.log("DataUsage", "dataLen=" + dataLen + ",receiveTotalDataUsage=" + receiveDataUsage + "B, "
										+ (receiveDataUsage * 1.0) / (1024) + "KB, " + (receiveDataUsage * 1.0) / (1024 * 1024) + "M");
								Logger.log(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
								if (Logger.isEnabled())
									Logger.log("info", -1, -1, -1, "Socket_ReceiveThread_run::dataLen=" + dataLen + ",sessionTpe=" + getSessionType()
											+ ",sessionId=" + sessionId);
								dataListener.onData(buffer, 0, dataLen, getSessionType(), sessionId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (IOException e) {
				Logger.error("NewsSocket", "Receive thread IO exception happend " + e.getMessage());
				e.printStackTrace();
				reportEvent(10);
			} catch (Exception e) {
				Logger.error("NewsSocket", "Receive thread exception happend " + e.getMessage());
				e.printStackTrace();
				reportEvent(10);
			} finally {
				setRunning(false);
			}
		}
	}

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evtanix.optimize.AbstractSocketSession#close()
	 */
	@Override
	public synchronized void close() {
		// Closing the socket first releases a receive thread blocked in read before the threads
		// are flagged to stop.
		closeSocket();
		stopThreads();
		if (state != 7)
			setState(7);
		// ConnectThread checks closed after its connect, so a close during connect still discards
		// the new socket.
		closed = true;
		dataListener = null;
		stateListener = null;
	}
}
