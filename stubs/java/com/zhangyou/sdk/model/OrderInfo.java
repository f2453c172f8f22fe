package com.zhangyou.sdk.model;

/**
 * Stand-in for the ZY SDK's payment order.
 */
public class OrderInfo {
	private final int price, level;
	private final String priceName, ext, orderId, zoneId, zoneName, roleId, roleName;

	public OrderInfo(int price, String priceName, String ext, String orderId, String zoneId, String zoneName, String roleId, String roleName, int level) {
		this.price = price;
		this.priceName = priceName;
		this.ext = ext;
		this.orderId = orderId;
		this.zoneId = zoneId;
		this.zoneName = zoneName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.level = level;
	}

	@Override
	public String toString() {
		return "price=" + price + " priceName=" + priceName + " ext=" + ext + " orderId=" + orderId + " zoneId=" + zoneId
				+ " zoneName=" + zoneName + " roleId=" + roleId + " roleName=" + roleName + " level=" + level;
	}
}
