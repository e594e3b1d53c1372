// Stand-in for the game SDK's account result: a code and message, and on success the user's data.
package com.bytedance.ttgame.tob.optional.union.api.account;

public class UserInfoResult {
    public int code;
    public String message;
    public UserData data;

    public UserInfoResult(int code, String message, UserData data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static class UserData {
        private final String token;
        private final ExtraData extraData;

        public UserData(String token, ExtraData extraData) {
            this.token = token;
            this.extraData = extraData;
        }

        public String getToken() {
            return token;
        }

        public ExtraData getExtraData() {
            return extraData;
        }
    }

    public static class ExtraData {
        private final long userId;
        private final String nickname;
        private final long userType;

        public ExtraData(long userId, String nickname, long userType) {
            this.userId = userId;
            this.nickname = nickname;
            this.userType = userType;
        }

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public long getUserType() {
            return userType;
        }
    }
}
