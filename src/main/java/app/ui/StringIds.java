package app.ui;

/**
 * Ids are assigned in the static block, so they are not compile-time constants and cannot be used
 * as switch case labels.
 */
public abstract class StringIds {
	
	static {
		abstractStringId = 2131886259;
		caseStringId = 2131886272;
		classStringId = 2131886267;
		defaultStringId = 2131886268;
		doStringId = 2131886278;
		finalStringId = 2131886284;
		finallyStringId = 2131886255;
		gotoStringId = 2131886269;
		instanceofStringId = 2131886277;
		returnStringId = 2131886260;
		staticStringId = 2131886276;
		superStringId = 2131886264;
		thisStringId = 2131886292;
		throwsStringId = 2131886274;
		volatileStringId = 2131886258;
		// BaseToolbarActivity passes this id to getString for the toolbar title.
		whileStringId = 2131886285;
	}


	public static final int abstractStringId;
	public static final int caseStringId;
	public static final int classStringId;
	public static final int defaultStringId;
	public static final int doStringId;
	public static final int finalStringId;
	public static final int finallyStringId;
	public static final int gotoStringId;
	public static final int instanceofStringId;
	public static final int returnStringId;
	public static final int staticStringId;
	public static final int superStringId;
	public static final int thisStringId;
	public static final int throwsStringId;
	public static final int volatileStringId;
	public static final int whileStringId;
}
