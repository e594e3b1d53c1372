// Stand-in for the Douyin open SDK (vendor SDK, not served by any registry here): only the members this library calls.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/** Asking the user to grant scopes; success gives an auth code. */
public class Authorization {
    public static class Request extends BaseReq {
        public String scope;
        public String optionalScope1;
    }

    public static class Response extends BaseResp {
        public String authCode;

        @Override
        public int getType() {
            return 2;
        }

        public boolean isSuccess() {
            return errorCode == 0;
        }

        public boolean isCancel() {
            return errorCode == -2;
        }
    }
}
