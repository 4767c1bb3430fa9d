package entity;

/**
 * One district of a city, as area/myArea lists it.
 */
public class AddressDistrictItem extends AreaItem {
}
