/*
 * Creates a card through a remote HTTP API in two chained background steps: it first fetches an
 * access token with a GET, then posts the caller's JSON card description with that token and reads
 * back the new card id. Each step is an AsyncTask that does its network work in doInBackground and
 * hands the result to onPostExecute. The second task is started only from the first task's
 * onPostExecute. The callback gets null when any step fails: a non-200 status, an exception, a
 * missing token, or a nonzero errcode.
 */
package com.tellenia.bupm.wxpay;

import android.os.AsyncTask;

import com.tellenia.bupm.common.utils.TextUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class WxCardUtil {
    private static final String TAG = WxCardUtil.class.getSimpleName();

    /**
     * Returns at once; the outcome arrives later through callback, and a null callback means the
     * result is dropped.
     */
    public static void createWxCard(final String jsonCard, final Callback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HttpClient client = getDefaultHttpClinet();
                String actionurl = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + WXPayUtils.WX_APP_ID + "&secret=";
                HttpGet request = new HttpGet(actionurl);
                try {
                    HttpResponse response = client.execute(request);
                    // Only a 200 response is parsed; any other status falls through to the null
                    // return.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                        JSONObject object = new JSONObject(strResult);
                        // getString throws when the body has no access_token key, and the catch
                        // below turns that into a null result.
                        return object.getString("access_token");
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG + e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Only a valid token starts the card request; otherwise the callback is told null
                // here, so the caller hears back once on either path.
                if (TextUtil.isValidate(s)) {
                    getWxCard(s, jsonCard, callback);
                } else {
                    if (callback != null)
                        callback.handle(null);
                }
            }
        }.execute();
    }

    /**
     * Second step, called only from createWxCard's onPostExecute with a token already checked by
     * TextUtil.isValidate.
     */
    private static void getWxCard(final String token, final String jsonCard, final Callback callback) {
        AsyncTask task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HttpClient client = getDefaultHttpClinet();
                String actionurl = "https://api.weixin.qq.com/card/create?access_token=" + token;
                HttpPost request = new HttpPost(actionurl);
                try {
                    // The card JSON is sent unchanged as the request body, encoded as UTF-8 and
                    // labelled application/json.
                    StringEntity postingString = new StringEntity(jsonCard, "utf-8");
                    postingString.setContentEncoding("UTF-8");
                    postingString.setContentType("application/json");
                    request.setEntity(postingString);
                    HttpResponse response = client.execute(request);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                        JSONObject object = new JSONObject(strResult);
                        // A 200 response still counts as failure unless errcode is 0; a body
                        // without errcode throws and ends up as null.
                        if (object.getInt("errcode") == 0)
                            return object.getString("card_id");
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG + e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String card) {
                // card is the created id, or null for any failure in this step.
                if (callback != null)
                    callback.handle(card);
            }
        };
        task.execute();
    }

    /**
     * Each call builds a new client, so the two steps share no connection state; both timeouts are
     * in milliseconds.
     */
    private static HttpClient getDefaultHttpClinet() {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);//超时设置
        client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);//连接超时,与服务器建立连接的时间
        return client;
    }

    /**
     * Receives the created card id, or null when either request fails.
     */
    public interface Callback {
        void handle(String card);
    }
}
