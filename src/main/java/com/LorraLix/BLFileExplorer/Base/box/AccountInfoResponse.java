/*
 * Turns an HTTP response for an account-info request into the public fields below. The status is
 * read first, and the user values are filled only when that status matches. The user values are
 * read in a fixed chain.
 */
package com.LorraLix.BLFileExplorer.Base.box;

import org.apache.http.HttpResponse;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class AccountInfoResponse extends ApiResult {

	/**
	 * Fields the chain below never reaches keep their defaults: null for strings and 0 for longs.
	 * A long that was read and found equal to -1 keeps -1 and stops the chain.
	 */
	public String login;
	public String email;
	public long accessId;
	public long userId;
	public long spaceAmount;
	public long spaceUsed;
	public long maxUploadSize;
	
	/**
	 * Marks failed unless the status equals "get_account_info_ok" ignoring case; responseStatus
	 * holds the status either way.
	 */
	public AccountInfoResponse(HttpResponse response) {
		super(response);
	
		this.responseStatus = ApiClient.getResponseValue(this.document, "status");
		if (!"get_account_info_ok".equalsIgnoreCase(this.responseStatus)) {
			this.failed = true;
		} else if (this.document != null) {
			final NodeList nodes = this.document.getElementsByTagName("user");
			if (nodes != null) {
				// Only the first user element is read; any further ones are ignored.
				final Node node = nodes.item(0);
				if (node != null) {
					// each value is read only while the previous ones were present
					this.login = CloudFileService.getElementText(node, "login");
					if (this.login != null) {
						this.email = CloudFileService.getElementText(node, "email");
						if (this.email != null) {
							this.accessId = CloudFileService.getElementLong(node, "access_id");
							if (this.accessId != -1L) {
								this.userId = CloudFileService.getElementLong(node, "user_id");
								if (this.userId != -1L) {
									this.spaceAmount = CloudFileService.getElementLong(node, "space_amount");
									if (this.spaceAmount != -1L) {
										this.spaceUsed = CloudFileService.getElementLong(node, "space_used");
										if (this.spaceUsed != -1L) {
											this.maxUploadSize = CloudFileService.getElementLong(node, "max_upload_size");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Drops the parsed document once its values are copied into fields.
		this.document = null;
	}
}
