/*
 * Downloads a file over HTTP or HTTPS in the background and writes it either to the app's private
 * storage or under the file cache path, publishing percentage progress along the way.
 * doInBackground builds a DefaultHttpsClient whose https scheme uses SSLSocketFactoryEx. It
 * requires the Content-Length header to match the entity length, then streams the body to disk.
 * Failures reach doHttpFail through handler, and onPostExecute passes the result string to
 * doPostExecute unless the task was stopped. Subclasses override those two hooks, and setting
 * cancleUpdateThread aborts a running copy.
 */
package com.tellenia.bupm.modules.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.FileWriterUtil;
import com.tellenia.bupm.common.utils.IOUtils;
import com.tellenia.bupm.modules.entity.CubeModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xutils.common.util.LogUtil;

/**
 * 下载文件的基类
 */
public abstract class AbstractDownloadFileAsyncTask extends GeneralAsynTask {

	/**
	 * Empty hook that subclasses override; handler calls it with null for empty messages and with
	 * the stored exception otherwise.
	 */
	@Override
	protected void doHttpFail(Exception e) {
		// 进行http请求失败后的操作
	}

	/**
	 * Connect timeout in milliseconds, applied in
	 * DefaultHttpsClient.createClientConnectionManager.
	 */
	private static final int CONNECTION_TIME_OUT = 10000;

	/**
	 * Socket read timeout in milliseconds, applied together with CONNECTION_TIME_OUT.
	 */
	private static final int SO_TIME_OUT = 30000;

	Context mContext;
	// 标识文件存储到应用包的私有目录下
	public static final String PRIVATE = "PRIVATE";
	// 标识文件存在SD卡目录下
	public static final String SDCARD = "SDCARD";

	/**
	 * Returned by doInBackground when the caught exception's message contains "ENOSPC".
	 */
	public static final String NO_SPACE = "no_space";
	
	/**
	 * Returned by doInBackground when cancleUpdateThread stops the copy loop.
	 */
	public static final String CANCLE_UPDATE_THREAD = "cancleUpdateThread";
	
	/**
	 * Read before each buffered chunk is written, so setting it to true ends the download at the
	 * next read and leaves a partial file.
	 */
	public boolean cancleUpdateThread;
	
	private static final String TAG = AbstractDownloadFileAsyncTask.class.getSimpleName();

	CubeModule cube;

	/**
	 * onPostExecute中finish标识才置为true
	 */
	public boolean finish;

	public AbstractDownloadFileAsyncTask(Context context) {
		super(context);
		this.mContext = context;
	}

	public AbstractDownloadFileAsyncTask(Context context, CubeModule md) {
		super(context);
		this.mContext = context;
		this.cube = md;
	}

	public CubeModule getModule() {
		return cube;
	}

	public AbstractDownloadFileAsyncTask(Context context, String message) {
		super(context, message);
		this.mContext = context;
	}

	public AbstractDownloadFileAsyncTask(Context context, ProgressDialog dialog) {
		super(context, dialog);
		this.mContext = context;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The task is registered with ThreadPlatformUtils here and handed back through
		// finishDownloadTask in onPostExecute.
		ThreadPlatformUtils.addDownloadTask2List(this);
	}

	@Override
	public void doPreExecuteBeforeDialogShow() {
	}

	@Override
	public void doPreExecuteWithoutDialog() {
		super.doPreExecuteWithoutDialog();
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		// finish and finishDownloadTask run even for stopped tasks, so only doPostExecute is
		// skipped when stopped is set.
		finish=true;
		ThreadPlatformUtils.finishDownloadTask(this);
		if (stopped) {
			return;
		}
		// 后台请求结束后的方法
		doPostExecute(result);
	}

	@Override
	protected void doPostExecute(String response) {
		// 用于继承的基类做相应的处理
	}

	/**
	 * params are the URL, an explicit file name or empty, a write type (PRIVATE or anything else
	 * for the cache path) and a folder name or empty. The method returns "success",
	 * CANCLE_UPDATE_THREAD, NO_SPACE, or null for every failure path.
	 */
	@Override
	protected String doInBackground(String... params) {
		OutputStream out = null;
		InputStream in = null;
		OutputStream output = null;
		InputStream content = null;
		try {
			Message message = new Message();
			// Fewer than two arguments throws here, and the outer catch turns it into an empty
			// handler message and a null result.
			if (params.length < 2) {
				throw new IllegalArgumentException("参数个数不正确");
			}
			HttpClient httpClient = new DefaultHttpsClient(mContext); // 此为https请求
			
			LogUtil.e(TAG+"模块下载地址："+params[0]);
			HttpResponse response = httpClient
					.execute(new HttpGet(params[0]));
			HttpEntity entity = response.getEntity();
			String fileNameDate = "";
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				fileNameDate = response
						.getFirstHeader("Content-Disposition") == null ? null
						: response.getFirstHeader("Content-Disposition")
								.getValue();
				// 服务端返回的文件长度,用于完整性校验
				String telleniaLey = response.getFirstHeader("Content-Length") == null ? "-1"
						: response.getFirstHeader("Content-Length").getValue();
				// 真实下载大小
				long flag = entity.getContentLength();
				// A missing header becomes "-1", so an entity of unknown length (-1) still passes.
				// A header of 2048 with an entity length of 1000 fails and takes the toast branch,
				// which falls through to return null.
				if (Long.parseLong(telleniaLey) == flag) {
					flag = (flag == -1 ? Long.valueOf(telleniaLey) : flag);
					content = entity.getContent();
					String fileName = "";
					// A non-empty params[1] wins; otherwise the name comes from the filename
					// parameter of Content-Disposition.
					try {
						// 将文件保存到指定位置
						fileName = (params[1] == null || "".equals(params[1])) ? dispositionFileName(fileNameDate)
								: params[1];
						if (fileName == null || "".equals(fileName)) {
							Exception e = new Exception();
							LogUtil.e("cube无法获取下载文件名");
							message.getData().putSerializable("excepttion", e);
							handler.sendMessage(message);
							fileName="";
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.getData().putSerializable("excepttion", e);
						handler.sendMessage(message);
						return null;
					}
					// 获取写文件的路径
					String writeType = null;
					// A missing third or fourth argument throws an index exception here, which is
					// reported through handler before returning null.
					try {
						writeType = params[2];
					} catch (Exception e) {
						e.printStackTrace();
						message.getData().putSerializable("excepttion", e);
						handler.sendMessage(message);
						return null;
					}
					// 被写到哪个文件夹中
					String moduleName = null;
					try {
						moduleName = params[3];
					} catch (Exception e) {
						message.getData().putSerializable("excepttion", e);
						handler.sendMessage(message);
						e.printStackTrace();
						return null;
					}
					LogUtil.d(TAG+"url=" + params[0] + " fileName=" + fileName
							+ " writeType=" + writeType + " moduleName="
							+ moduleName);

					if (content != null) {
						if (PRIVATE.equals(writeType)) { // 写文件到应用报包的私有存储目录
							// An empty folder name writes into the package's files directory.
							// Otherwise getDir supplies a private directory for the module,
							// creating it if needed.
							if ("".equals(moduleName)) { // 将文件直接放在包名下
								out = context.openFileOutput(fileName,
										Context.MODE_PRIVATE);
							} else { // 将文件放在模块名的目录下
								File dir = context
										.getDir(moduleName, 0);
								File realFile = resolveInDir(dir, fileName);
								out = new FileOutputStream(realFile);
							}
						} else { // 写文件到SD的存储目录
							if ("".equals(moduleName)) { // 将文件直接放在SD目录下
								File realFile = resolveInDir(
										new File(FileUtils.getFileCachePath()),
										fileName);
								out = new FileOutputStream(realFile);
							} else {// 将文件放在模块名的目录下
								// The folder is made under the SD cache before the stream is
								// opened, so the FileOutputStream has a parent to write into.
								FileWriterUtil.mkdirInSdcard(moduleName);
								String path = FileUtils.getFileCachePath()
										+ "/" + moduleName;
								File realFile = resolveInDir(new File(path), fileName);
								out = new FileOutputStream(realFile);
							}

						}

						in = new BufferedInputStream(content);
						output = new BufferedOutputStream(out);
						// 256 KiB per read; each read becomes one progress update and one log
						// line.
						byte[] data = new byte[256 * 1024];
						int rc = 0;
						long currentflag = 0;
						int progress = 0;
						while ((rc = in.read(data)) != -1) {
							// 强制取消更新逻辑
							if(cancleUpdateThread){
								IOUtils.closeQuietly(in);  //释放资源
								LogUtil.e(TAG+"强制取消升级");
								return CANCLE_UPDATE_THREAD;
							}
							output.write(data, 0, rc);
							currentflag = currentflag + rc;
							// Progress is cumulative bytes over total, for example 524288 of
							// 1048576 bytes gives 50. It stays -1 when the length is unknown.
							progress = flag == -1 ? -1
									: (int) (currentflag * 100 / flag);
							// 发布下载进度
							publishProgress(progress);
							LogUtil.e(TAG+"下载进度=" + progress + "  当前己下载的字节="
									+ currentflag + "  文件总长度=" + flag+" moduleName="+params[1]);
						}

						// The byte count is compared with the expected length. When the length is
						// unknown (-1), the comparison is skipped.
						if (flag != -1 && currentflag != flag) {
							LogUtil.d(TAG+"下载失败,文件下载不完整");
							return null;
						}
					}
					LogUtil.d(TAG+"下载完成");
					return "success";
				} else {

					Toast.makeText(context, "文件下载不完整请重新下载",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				in = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuffer buffer = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				IOUtils.closeQuietly(reader);
				LogUtil.e(TAG+buffer.toString());
			}
		} catch (Exception e) {
			LogUtil.d(TAG+"下载失败" + e.toString());
			// what is 0 here, so handler calls doHttpFail(null).
			handler.sendEmptyMessage(0);
			// sd卡无空间
			if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
				return NO_SPACE;
			}
		} finally {
			// Buffered wrappers close before the streams they wrap. Each close is quiet, so one
			// failure does not skip the rest.
			IOUtils.closeQuietly(output);
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(content);
		}
		return null;
	}

	/**
	 * Resolves name against dir and throws unless the canonical result lies inside dir. For
	 * example, dir /d/app_m with name "../x" resolves to /d/x and is rejected.
	 */
	private static File resolveInDir(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /d/app_m2 from passing the prefix test
		// for /d/app_m.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("文件路径不在目标目录内: " + name);
		}
		return file;
	}

	/**
	 * Returns the filename parameter of a Content-Disposition value, or null if it has none.
	 */
	private static String dispositionFileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		// The search is case-insensitive, but the substring is taken from the original text. For
		// example, 'attachment; FileName="a.zip"; size=3' is cut at the semicolon to '"a.zip"',
		// then trimmed and unquoted to a.zip.
		int i = disposition.toLowerCase(Locale.US).indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + "filename=".length());
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.trim().replace("\"", "");
	}

	/**
	 * A message with what 0 yields doHttpFail(null); any other what reads a Serializable stored
	 * under "exception".
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				doHttpFail(null);
			} else {

				Exception e = (Exception) msg.getData().getSerializable(
						"exception");
				doHttpFail(e);
			}
		}

	};

	/**
	 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than from the
	 * truststore passed to super. The context is initialised with nulls, so JSSE uses its default
	 * key and trust managers.
	 */
	class SSLSocketFactoryEx extends SSLSocketFactory {

		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Layered sockets are created over an existing connection, then checked against the
			// hostname verifier set in newSslSocketFactory before being returned.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket connectSocket(Socket sock, String host, int port,
				InetAddress localAddress, int localPort, HttpParams params)
				throws IOException {
			SSLSocket socket = null;

			int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
			int soTimeout = HttpConnectionParams.getSoTimeout(params);

			InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
			socket = (SSLSocket) (sock != null ? sock : createSocket());

			// Binding happens only when a local address or port is requested. A negative port is
			// turned into 0, which lets the system pick one.
			if ((localAddress != null) || (localPort > 0)) {
				// we need to bind explicitly
				if (localPort < 0)
					localPort = 0; // indicates "any"

				InetSocketAddress isa = new InetSocketAddress(localAddress,
						localPort);
				socket.bind(isa);
			}

			// The connect timeout bounds only the handshake-free connect. The read timeout is set
			// afterwards, and the hostname check runs last on the connected socket.
			socket.connect(remoteAddress, connTimeout);
			socket.setSoTimeout(soTimeout);
			getHostnameVerifier().verify(host, socket);

			return socket;
		}
	}

	/**
	 * HttpClient with http on port 80 and https on port 443, the latter going through
	 * SSLSocketFactoryEx.
	 */
	public class DefaultHttpsClient extends DefaultHttpClient {

		final Context context;

		public DefaultHttpsClient(Context context) {
			this.context = context;
		}

		@Override
		protected ClientConnectionManager createClientConnectionManager() {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			registry.register(new Scheme("https", newSslSocketFactory(), 443));
			HttpParams params = getParams();
			// Waits up to 2000 ms for a pooled connection, with 10 s to connect and 30 s per read.
			ConnManagerParams.setTimeout(params, 2000);
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIME_OUT);
			return new ThreadSafeClientConnManager(params, registry);
		}

		/**
		 * Returns a {@link SSLSocketFactory} for HTTPS requests.
		 */
		private SSLSocketFactory newSslSocketFactory() {
			// The keystore is loaded empty, and any exception is printed and returns null instead
			// of a factory.
			try {
				KeyStore trusted = KeyStore.getInstance(KeyStore
						.getDefaultType());
				trusted.load(null, null);
				SSLSocketFactory factory = new SSLSocketFactoryEx(trusted);
				factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				return factory;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

}
