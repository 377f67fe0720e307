/*
 * Names the distribution channels that ChannelUtil.getChannel chooses from.
 */
package channel;

public enum Channel {
    GooglePlay,
    Other,
    Alipay,
    Huawei
    ;
}
