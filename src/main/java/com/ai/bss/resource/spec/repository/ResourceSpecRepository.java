/*
 * Persists and queries ResourceSpec rows through Spring Data JPA, deriving most finders from
 * method names and running two native SQL reports. Lookups of a single spec by ID go through a
 * Spring cache, and save or delete evicts that spec's cache entry so the next lookup reads the
 * database again. The two native queries return paged rows for each spec with its name, protocol
 * label and a count of matching terminals.
 */
package com.ai.bss.resource.spec.repository;

import com.ai.bss.resource.spec.model.ResourceSpec;

import java.io.Serializable;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ResourceSpecRepository extends JpaRepository<ResourceSpec, Serializable>, JpaSpecificationExecutor<ResourceSpec> {
	/**
	 * Shared cache name for the cacheable finder and the evicting save and delete, so all three
	 * act on the same cache region.
	 */
	String RESOURCESPEC_CACHE_NAME = "resourceSpec";
	/**
	 * The cache key is the specId argument alone, so a repeat call with the same ID returns the
	 * cached entity without querying.
	 */
	@Cacheable(cacheNames = RESOURCESPEC_CACHE_NAME, key = "#p0")
	public ResourceSpec findBySpecId(Long specId);
	/**
	 * Evicts the entry keyed by the saved entity's specId; by Spring's default this happens only
	 * after save returns without throwing.
	 */
	@Override
	@CacheEvict(value = RESOURCESPEC_CACHE_NAME, key = "#p0.specId")
	<S extends ResourceSpec> S save(S resourceSpec);
	
	@Override
	@CacheEvict(cacheNames = RESOURCESPEC_CACHE_NAME, key = "#p0.specId")
	public void delete(ResourceSpec resourceSpec);
	
	
	public ResourceSpec findByDeviceModelAndVendorCode(String deviceModel, String vendorCode);

	public List<ResourceSpec> findBySpecName(String specName);

	/**
	 * Returns specs with this name other than the given ID, for example to check a name is not
	 * taken when editing spec 5.
	 */
	public List<ResourceSpec> findBySpecNameAndSpecIdNot(String specName, Long specId);
	public List<ResourceSpec> findByDeviceModelAndSpecIdNot(String deviceModel, Long specId);
	public List<ResourceSpec> findByDeviceModel(String deviceModel);

    public List<ResourceSpec> findByProductKey(String productKey);

    public List<ResourceSpec> findByIndustryId(Long industryId);

    public List<ResourceSpec> findBySpecIdAndIndustryIdIn(Long specId,List<Long> industryIds);

    /**
     * Each row holds specId, specName, deviceModel, productKey, physicalProtocol,
     * physicalProtocolDisplay, CREATE_DATE and terminalCount in that order. A spec matches by
     * exact ID or name pattern. Because the joins are left joins, a spec with no active terminals
     * still appears, with a count of 0. "limit ?5,?6" means offset then row count, newest first.
     */
    @Query(value = "select rs.SPEC_ID specId,s.SPEC_NAME specName,rs.DEVICE_MODEL deviceModel,rs.PRODUCT_KEY productKey," +
            "rs.PHYSICAL_PROTOCOL physicalProtocol,pv.DISPLAY_VALUE  physicalProtocolDisplay," +
            "s.CREATE_DATE, count(t.RESOURCE_ID) terminalCount " +
            "from res_resource_spec rs " +
            "left join res_terminal t on rs.SPEC_ID = t.SPEC_ID and t.DATA_STATUS = 1 " +
            "and t.CUST_ID in (?1)" +
            "left join cb_spec s on rs.SPEC_ID = s.SPEC_ID " +
            "left join rb_cha_spec_val pv on rs.PHYSICAL_PROTOCOL = pv.CHA_SPEC_VAL_ID " +
            "where (rs.SPEC_ID =?2 or s.spec_name like ?3) " +
            "and rs.INDUSTRY_ID in (?4) " +
            "group by rs.SPEC_ID " +
            "order by s.CREATE_DATE desc limit ?5,?6", nativeQuery = true)
    public List<Object[]> findResourceSpecBySpecOrName(String custIds, String specId, String specNameLike, String industryIds,int offset,int size);

    /**
     * Same row layout as the search query, but with no ID or name filter. The industry filter is
     * applied in a subquery before the joins.
     */
    @Query(value = "select rs.SPEC_ID specId,s.SPEC_NAME specName,rs.DEVICE_MODEL deviceModel,rs.PRODUCT_KEY productKey," +
            "rs.PHYSICAL_PROTOCOL physicalProtocol,  pv.DISPLAY_VALUE  physicalProtocolDisplay," +
            "s.CREATE_DATE, count(t.RESOURCE_ID) terminalCount " +
            "  from (select * from res_resource_spec where INDUSTRY_ID in (?1) ) rs " +
            "  left join cb_spec s on rs.SPEC_ID = s.SPEC_ID " +
            "left join rb_cha_spec_val pv on rs.PHYSICAL_PROTOCOL = pv.CHA_SPEC_VAL_ID " +
            " left join res_terminal t on rs.SPEC_ID = t.SPEC_ID and t.DATA_STATUS = 1" +
            " and t.CUST_ID in (?2) " +
            " group by rs.SPEC_ID " +
            " order by s.CREATE_DATE desc limit ?3,?4 ", nativeQuery = true)
    public List<Object[]> findResourceSpec( String industryIds, String custIds, int offset,int size);
}
