package ad.union.util;

/**
 * Declares no members and cannot be subclassed.
 */
public final /* synthetic */ class ScreenUtils$$ExternalSyntheticApiModelOutline1 {


}
