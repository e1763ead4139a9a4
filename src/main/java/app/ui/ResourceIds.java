package app.ui;

/**
 * Every id here is assigned in the static block rather than at its declaration, so none is a
 * compile-time constant. Other classes read the value at run time instead of inlining it, and no
 * id can serve as a switch case label.
 */
public abstract class ResourceIds {

	static {
		abstractId = 2131296407;
		breakId = 2131297188;
		caseId = 2131296416;
		catchId = 2131296973;
		classId = 2131296412;
		constId = 2131296679;
		continueId = 2131297187;
		defaultId = 2131296413;
		doId = 2131296474;
		elseId = 2131296681;
		extendsId = 2131297190;
		finalId = 2131296477;
		finallyId = 2131296405;
		forId = 2131297174;
		gotoId = 2131296415;
		ifId = 2131297178;
		implementsId = 2131297179;
		importId = 2131297197;
		instanceofId = 2131296448;
		interfaceId = 2131296762;
		nativeId = 2131297202;
		newId = 2131297175;
		packageId = 2131297182;
		privateId = 2131297191;
		protectedId = 2131297177;
		publicId = 2131296604;
		returnId = 2131296410;
		staticId = 2131296447;
		strictfpId = 2131296603;
		superId = 2131296411;
		switchId = 2131297189;
		// BaseToolbarActivity.setContentView looks this id up, and the view it finds is cast to
		// Toolbar.
		synchronizedId = 2131297140;
		thisId = 2131296580;
		throwId = 2131297176;
		throwsId = 2131296446;
		transientId = 2131297205;
		tryId = 2131297201;
		volatileId = 2131296406;
		whileId = 2131296579;

		// idA to idE follow the same rule: assigned once here, read at run time.
		idA = 2131297207;
		idB = 2131297210;
		idC = 2131297211;
		idD = 2131297212;
		idE = 2131297213;
	}
	public static final int abstractId;
	public static final int breakId;
	public static final int caseId;
	public static final int catchId;
	public static final int classId;
	public static final int constId;
	public static final int continueId;
	public static final int defaultId;
	public static final int doId;
	public static final int elseId;
	public static final int extendsId;
	public static final int finalId;
	public static final int finallyId;
	public static final int forId;
	public static final int gotoId;
	public static final int ifId;
	public static final int implementsId;
	public static final int importId;
	public static final int instanceofId;
	public static final int interfaceId;
	public static final int nativeId;
	public static final int newId;
	public static final int packageId;
	public static final int privateId;
	public static final int protectedId;
	public static final int publicId;
	public static final int returnId;
	public static final int staticId;
	public static final int strictfpId;
	public static final int superId;
	public static final int switchId;
	public static final int synchronizedId;
	public static final int thisId;
	public static final int throwId;
	public static final int throwsId;
	public static final int transientId;
	public static final int tryId;
	public static final int volatileId;
	public static final int whileId;

	public static final int idA;
	public static final int idB;
	public static final int idC;
	public static final int idD;
	public static final int idE;

}
