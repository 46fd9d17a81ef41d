/*
 * Carries a result code, message and payload for a call made from JavaScript and serializes them
 * as a JSON object with code, msg and data keys; it starts at code 1 with "success".
 */
package com.lanrato.h5gamessdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKJSResult<T> {

    public final static int RESULT_CODE_SUCCESS = 1;

    public final static int RESULT_CODE_FAIL = 0;

    public final static int RESULT_CODE_NO_SUCH_METHOD = -1;

    public final static String RESULT_MSG_NO_SUCH_METHOD = "no such method! ";


    public int code = RESULT_CODE_SUCCESS;
    public String message = "success";
    public T data;

    public JSONObject resultObj;


    /**
     * Writes into resultObj, which must be assigned beforehand; a null data makes put remove the
     * "data" key, so it is omitted.
     */
    @Override
    public String toString(){
        try {
            resultObj.put("code", code);
            resultObj.put("msg", message);
            resultObj.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }

    /**
     * Changes this instance rather than a copy, e.g. "pay" gives code -1 and "no such method! ,
     * methodName:pay".
     */
    public SDKJSResult getNoSuchMethodResult(String methodName){
        code = RESULT_CODE_NO_SUCH_METHOD;
        message =RESULT_MSG_NO_SUCH_METHOD +", methodName:"+methodName;
        return this;
    }


}
