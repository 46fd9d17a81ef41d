// Stand-in for wendu.dsbridge.DWebView of DSBridge (not served by any registry): a WebView whose
// setJavascriptInterface(obj) lets the page call obj's public @JavascriptInterface one-argument methods by name:
// _dsbridge.call("name", "{json}") -> {"code":0,"data":result}, or {"code":-1,"msg":...} on failure.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    // Which screen hosts the page, set by the SDK (1 WebViewActivity, 2 the web dialog).
    public int fromFlag;

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJavascriptInterface(Object object) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(object), "_dsbridge");
    }

    static class Bridge {
        private final Object target;

        Bridge(Object target) {
            this.target = target;
        }

        @JavascriptInterface
        public String call(String methodName, String argJson) {
            Method method = null;
            for (Method m : target.getClass().getMethods()) {
                // Only one-argument methods are found, so a method taking DSBridge's
                // CompletionHandler as its second argument, which the library answers
                // asynchronously, gets the -1 answer in this stub.
                if (m.getName().equals(methodName) && m.getParameterTypes().length == 1
                        && m.isAnnotationPresent(JavascriptInterface.class)) {
                    method = m;
                }
            }
            if (method == null) {
                return answer(-1, "msg", "no such method: " + methodName);
            }
            Object arg = argJson;
            try {
                arg = new JSONObject(argJson);
            } catch (Exception e) {
                // not a JSON object: the method gets the text as it came
            }
            try {
                return answer(0, "data", method.invoke(target, arg));
            } catch (InvocationTargetException e) {
                return answer(-1, "msg", String.valueOf(e.getCause()));
            } catch (Exception e) {
                return answer(-1, "msg", e.toString());
            }
        }

        private static String answer(int code, String key, Object value) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", code);
            map.put(key, value);
            return new JSONObject(map).toString();
        }
    }
}
