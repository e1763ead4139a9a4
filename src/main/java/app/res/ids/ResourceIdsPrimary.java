/*
 * Twenty-nine int IDs, each assigned exactly once in the static initializer. No field has an
 * initializer at its declaration, so none is a compile-time constant. Other classes read the
 * values when this class initializes instead of inlining them, and the fields cannot serve as
 * switch case labels. All twenty-nine values are distinct, so each value maps back to one field.
 */
package app.res.ids;

public abstract class ResourceIdsPrimary
{
    public static final int abstractId;
    public static final int caseId;
    public static final int catchId;
    public static final int classId;
    public static final int constId;
    public static final int defaultId;
    public static final int doId;
    public static final int elseId;
    public static final int finalId;
    public static final int finallyId;
    public static final int forId;
    public static final int gotoId;
    public static final int ifId;
    public static final int implementsId;
    public static final int instanceofId;
    public static final int interfaceId;
    public static final int newId;
    public static final int protectedId;
    public static final int publicId;
    public static final int returnId;
    public static final int staticId;
    public static final int strictfpId;
    public static final int superId;
    public static final int synchronizedId;
    public static final int thisId;
    public static final int throwId;
    public static final int throwsId;
    public static final int volatileId;
    public static final int whileId;
    
    static {
        // Assignment order differs from declaration order; Java requires only that each field be
        // set once before the block ends.
        finallyId = 2131886548;
        volatileId = 2131886549;
        returnId = 2131886551;
        abstractId = 2131886550;
        superId = 2131886553;
        classId = 2131886554;
        defaultId = 2131886555;
        gotoId = 2131886556;
        doId = 2131886565;
        finalId = 2131886567;
        whileId = 2131886568;
        instanceofId = 2131886564;
        staticId = 2131886563;
        throwsId = 2131886562;
        caseId = 2131886560;
        publicId = 2131886575;
        strictfpId = 2131886574;
        thisId = 2131886573;
        constId = 2131886576;
        elseId = 2131886577;
        interfaceId = 2131886578;
        catchId = 2131886579;
        forId = 2131886584;
        synchronizedId = 2131886583;
        newId = 2131886587;
        throwId = 2131886589;
        protectedId = 2131886590;
        ifId = 2131886591;
        // A field added above needs a matching assignment in this block, or the class fails to
        // compile.
        implementsId = 2131886592;
    }
}
