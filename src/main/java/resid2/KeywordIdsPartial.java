package resid2;

// Resource ids, each named after its value in hex.
public abstract class KeywordIdsPartial {
    /**
     * Value matches the hex name: 0x7F13023F = 0x7F130000 (2131951616) + 0x23F (575) = 2131952191.
     */
    public static final int ID_7F13023F = 2131952191;
    public static final int ID_7F130007 = 2131951623;
    public static final int ID_7F130240 = 2131952192;
    public static final int ID_7F130233 = 2131952179;
}
