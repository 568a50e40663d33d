package com.obretro.utility;

/**
 * What the core.api classes hand their callers: the server's reply as an ApiResult.
 */
public class ApiCallbacks {

    /**
     * The reply's status and message, under both names the callers read them by, and its data
     * as the API class made it (an entity, a list, a map of lists, an Integer or a String).
     */
    public static class ApiResult {
        public int code;
        public int status;
        public String message;
        public String msg;
        private Object data;

        public ApiResult(int status, String msg, Object data) {
            this.code = status;
            this.status = status;
            this.message = msg;
            this.msg = msg;
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }

    public interface ResultCallback {
        void onResult(ApiResult result) throws Exception;
    }

    public interface ApiResultCallback extends ResultCallback {
    }
}
