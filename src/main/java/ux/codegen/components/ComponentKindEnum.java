/*
 * Component kinds that createComponentInfo switches on to choose a model class.
 */
package ux.codegen.components;

public enum ComponentKindEnum {
    graph,
    table,
    grid_tab,
    details_tab,
    tree,
    time_bar,
    selector,
}
