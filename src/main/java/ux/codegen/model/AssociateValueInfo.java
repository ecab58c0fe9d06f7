package ux.codegen.model;

/**
 * Value type of AssociateInfo.values; nothing fills that map yet.
 */
public class AssociateValueInfo {
}
