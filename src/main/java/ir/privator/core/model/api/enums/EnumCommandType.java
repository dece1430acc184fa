/*
 * Two command kinds, Do and undo, with no attached values.
 */
package ir.privator.core.model.api.enums;

public enum EnumCommandType {
    Do,
    undo
}
