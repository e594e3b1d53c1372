/*
 * Maps each distribution channel to a fixed integer id, returned by getValue. The ids are assigned
 * explicitly, so they follow neither declaration order nor ordinal().
 */
package cn.jj.channel.ad.def;

/**
 * 渠道枚举
 */
public enum TKChannelTypeEnum {
    CHANNEL_HUAWEI(1),

    CHANNEL_XIAOMI(2),

    CHANNEL_YYB(3),

    CHANNEL_SAMSUNG(4),

    CHANNEL_360(5),

    CHANNEL_OPPO(6),

    CHANNEL_VIVO(7),

    CHANNEL_JINLI(8),

    CHANNEL_MEIZU(9),

    CHANNEL_ALI(10),

    CHANNEL_BAIDUDK(11),

    CHANNEL_LENOVO(12),

    CHANNEL_SOGOU(13),

    CHANNEL_4399(14),

    CHANNEL_NUBIA(15),

    CHANNEL_MUMU(16),

    CHANNEL_HULUXIA(17),

    CHANNEL_BAIDUHD(18),

    CHANNEL_SMARTISAN(19),

    CHANNEL_ZHUOYI(20),

    CHANNEL_LUDASHI(21),

    CHANNEL_YINLIAN(22),

    CHANNEL_GAMEDOG(23),

    CHANNEL_BILIBILI(24),

    CHANNEL_ZIYUN(25),

    CHANNEL_DOUYU(26),

    CHANNEL_233(27),

    CHANNEL_DOUYUZB(28),

    CHANNEL_TOUTIAO(29),

    CHANNEL_DOUYINZB(30),

    CHANNEL_HEISHA(31),

    CHANNEL_KUAISHOU(32),

    CHANNEL_YYBSPA(33),

    CHANNEL_HUYA(34),

    CHANNEL_HONOR(35),

    /**
     * Out of sequence: 201 sits between 35 and 36. Value equals ordinal plus one only up to the
     * entry valued 35. After this point the two diverge, so code must never derive ids from
     * ordinal().
     */
    CHANNEL_SIGMOB(201),

    CHANNEL_YYBGDT(36),

    /**
     * A second block of ids runs from 1001 to 1012. Every value in the enum is distinct, so a
     * value picks out exactly one constant.
     */
    CHANNEL_JJWORLD(1001),

    CHANNEL_JJDATING(1002),

    CHANNEL_HYKB(1003),

    CHANNEL_WBFSL(1004),

    CHANNEL_WYXXL(1005),

    CHANNEL_BDSEM(1006),

    CHANNEL_BDXXL(1007),

    CHANNEL_TAPTAP(1008),

    CHANNEL_ALIUCXXL(1009),
    CHANNEL_TXGGXXL(1010),
    CHANNEL_KSXXL(1011),

    CHANNEL_JLXXL(1012);

    /**
     * The explicit id. No reverse lookup from an id to a constant is defined here.
     */
    private final int value;

    private TKChannelTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
