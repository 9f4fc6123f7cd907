/*
 * A resource spec (device model): its row in res_resource_spec, and its name in cb_spec, which
 * the native reports read and which shares the spec's SPEC_ID.
 */
package com.ai.bss.resource.spec.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrimaryKeyJoinColumn;
import jakarta.persistence.SecondaryTable;
import jakarta.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "res_resource_spec")
@SecondaryTable(name = "cb_spec", pkJoinColumns = @PrimaryKeyJoinColumn(name = "SPEC_ID"))
public class ResourceSpec {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long specId;
	@Column(table = "cb_spec")
	private String specName;
	private String deviceModel;
	private String vendorCode;
	private String productKey;
	private Long industryId;
	/** CHA_SPEC_VAL_ID of the rb_cha_spec_val row that holds the protocol's label. */
	private Long physicalProtocol;
}
