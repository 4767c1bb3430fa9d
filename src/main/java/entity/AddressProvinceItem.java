package entity;

/**
 * One province, as area/myArea lists it.
 */
public class AddressProvinceItem extends AreaItem {
}
