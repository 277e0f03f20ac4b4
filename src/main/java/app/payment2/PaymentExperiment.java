/*
 * Lists payment experiments as an enum whose constants each carry a string, returned by getValue.
 * Only one constant, WeChatPayV1, is declared. A static initializer builds a Kotlin EnumEntries
 * view over values(), and it runs after the constants exist.
 */
package app.payment2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PaymentExperiment {

    /**
     * getValue returns "wechat_pay_beta=v1" unchanged; the constant's name and its value are
     * separate strings.
     */
    WeChatPayV1("wechat_pay_beta=v1");

    private static final EnumEntries<PaymentExperiment> entries;

    private final String value;

    public final String getValue() {
        return this.value;
    }

    private PaymentExperiment(String value) {
        this.value = value;
    }

    static {
        // Enum constants are initialized before this static block runs, so values() already holds
        // every constant when it is passed to enumEntries.
        PaymentExperiment[] constants = values();
        entries = EnumEntriesKt.enumEntries(constants);
    }
}
