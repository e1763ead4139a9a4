package res;

/**
 * Attributes of the effects hub's EffectItem.
 */
public final class AttrIds {
   public static final int[] effectItemAttrs = R.styleable.EffectItem;
   public static final int iconAttr = R.styleable.EffectItem_icon;
   public static final int titleAttr = R.styleable.EffectItem_title;
}
