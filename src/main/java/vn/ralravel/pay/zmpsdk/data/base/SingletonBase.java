/*
 * Abstract base that declares no members and no behavior.
 */
package vn.ralravel.pay.zmpsdk.data.base;

public abstract class SingletonBase {
}
