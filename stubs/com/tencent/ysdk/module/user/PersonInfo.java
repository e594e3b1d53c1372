// Stand-in for the Tencent YSDK profile of a signed-in account.
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String pictureLarge = "";
    public String pictureMiddle = "";
    public String pictureSmall = "";
}
