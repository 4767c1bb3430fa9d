package entity;

/**
 * One city of a province, as area/myArea lists it.
 */
public class AddressCityItem extends AreaItem {
}
