// Stand-in for the Tencent YSDK anti-addiction result (only its type is used).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
}
