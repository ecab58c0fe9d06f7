package ux.codegen.model;

/**
 * Value type of SelectorInfo.values; nothing fills that map yet.
 */
public class ValueInfo {
}
