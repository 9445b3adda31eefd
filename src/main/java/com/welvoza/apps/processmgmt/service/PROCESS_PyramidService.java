/*
 * Builds a pyramid view model in which process descriptions are grouped into levels. The public
 * entry point makes four passes in a fixed order: the map, business and technical level groups,
 * then a pass with no group. Each pass loads that group's process levels sorted by sortOrder and
 * the process descriptions, either filtered by business units or all of them. It then appends one
 * pyramid level per process level, each holding entries for the descriptions that reference that
 * level. A group with no levels becomes one empty placeholder level, and descriptions without a
 * process level form a trailing unassigned level only when at least one exists.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.apps.processmgmt.model.pyramid.ProcessModelEntry;
import com.welvoza.apps.processmgmt.model.pyramid.ProcessPyramidLevel;
import com.welvoza.apps.processmgmt.model.pyramid.ProcessPyramidModel;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processlevel.PROCESS_ProcessLevel;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processlevel.PROCESS_ProcessLevelRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("process_PyramidService")
@Transactional
public class PROCESS_PyramidService implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  @Autowired
  private PROCESS_ProcessLevelRepository pROCESS_ProcessLevelRepository;
  
  @Autowired
  private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;
  
  @Autowired
  private ORGANIZATION_BusinessUnitRepository oRGANIZATION_BusinessUnitRepository;
  
  @Autowired
  private BASE_QueryService base_QueryService;
  
  /**
   * Passes an empty list, which getProcessDescriptions treats as no filter, so every process
   * description is loaded.
   */
  public ProcessPyramidModel getPyramidModel() {
    List<String> businessUnitList = Lists.newArrayList();
    return getPyramidModel(businessUnitList);
  }
  
  /**
   * Each call appends to model.getLevels(), so the pyramid lists map levels first, then business,
   * then technical, and unassigned last. Each pass fetches the descriptions again.
   */
  public ProcessPyramidModel getPyramidModel(List<String> businessUnitIdList) {
    
    ProcessPyramidModel model = new ProcessPyramidModel();
    
    // Map processes
    processLevel(model, PROCESS_LevelGroup.MAP, businessUnitIdList);
    
    // Business processes 
    processLevel(model, PROCESS_LevelGroup.BUSINESS, businessUnitIdList);
    
    // Technical processes 
    processLevel(model, PROCESS_LevelGroup.TECHNICAL, businessUnitIdList);
    
    // Unassigned processes 
    processLevel(model, null, businessUnitIdList);
    
    return model;
  }
  
  /**
   * For a null group, getProcessLevelForGroup returns an empty list, so the final branch builds a
   * single level with level null from all fetched descriptions.
   */
  private void processLevel(final ProcessPyramidModel model, final PROCESS_LevelGroup levelGroup, final List<String> businessUnitIdList) {
    
    // Get levels and assigned processes
    final List<PROCESS_ProcessLevel> levels = getProcessLevelForGroup(levelGroup);
    // The same list is filtered once per level downstream, so each description lands only in the
    // level whose id it references.
    final List<PROCESS_ProcessDescription> processDescriptions = getProcessDescriptions(businessUnitIdList);
 
    if (levelGroup != null) {
      // When the group has no configured levels, the else branch passes level null and an empty
      // list, so the group still shows as one titled, transparent level with no entries.
      if (levels != null && !levels.isEmpty()) {
        for (final PROCESS_ProcessLevel level : levels) {
          processLevel(model, level, levelGroup, processDescriptions);
        }
      }
      else {
        // create pseudo-level for group
        processLevel(model, null, levelGroup, Lists.newArrayList());        
      }
    }
    else {
      processLevel(model, null, levelGroup, processDescriptions);      
    }
  }
  
  /**
   * Builds one pyramid level. Title and colour come from the process level when one is given,
   * otherwise from the group's label resource or the unassigned resource.
   */
  private void processLevel(final ProcessPyramidModel model, final PROCESS_ProcessLevel level, final PROCESS_LevelGroup levelGroup, final List<PROCESS_ProcessDescription> processDescriptions) {
    
    ProcessPyramidLevel pyramidLevel = new ProcessPyramidLevel();
    
    if (levelGroup != null) {
      pyramidLevel.setLevelGroup(levelGroup.getLabelKey());
    }
    
    // Example: with level null and group BUSINESS, the title is the resource value for BUSINESS's
    // label key and the colour is "transparent".
    if (level == null) {
      if (levelGroup == null) {
        pyramidLevel.setTitle(ResourcesUtil.getPropertyValue("prcPyramid_unassigned"));
      }
      else {
        pyramidLevel.setTitle(ResourcesUtil.getPropertyValue(levelGroup.getLabelKey()));
      }
      pyramidLevel.setColor("transparent");
    }
    else {
      pyramidLevel.setTitle(level.valueOfObjname());
      // The stored background colour has no leading '#', so one is prepended; for "ff8800" the
      // colour becomes "#ff8800".
      if (StringUtils.isNotBlank(level.getStyleBackgroundColor())) {
        pyramidLevel.setColor("#" + level.getStyleBackgroundColor());
      }
      else {
        pyramidLevel.setColor("transparent");
      }
    }
    
    // Fallback for when the resource lookup or the object name yields a blank title: the raw label
    // key for a group, or the literal "unassigned" otherwise.
    if (StringUtils.isBlank(pyramidLevel.getTitle())) {
      if (levelGroup != null) {
        pyramidLevel.setTitle(levelGroup.getLabelKey());
      }
      else {
        pyramidLevel.setTitle("unassigned");
      }
    }
    
    List<ProcessModelEntry> process_ProcessDescriptionList = Lists.newArrayList();
    for (PROCESS_ProcessDescription process_ProcessDescription : getProcessesForLevel(processDescriptions, level)) {
      
      ProcessModelEntry processModelEntry = new ProcessModelEntry();
      processModelEntry.setProcessId(process_ProcessDescription.getProcessid());
      processModelEntry.setTitle(process_ProcessDescription.getSubjectMLString());
      
      String description = process_ProcessDescription.getDescriptionMLString();
      // An empty editor paragraph "<p></p>" counts as no description, so the entry's description
      // is left unset.
      if (!StringUtils.equals(description, "<p></p>")) {
        processModelEntry.setDescription(description);
      }
      
      processModelEntry.setProcessDescriptionId(process_ProcessDescription.getId());
      // A border style is set only when an owner business unit exists. With colour "336699" it
      // becomes "border: 2px solid #336699"; without an owner unit it stays unset.
      if (process_ProcessDescription.getSecownerbusinessunit() != null) {
        if (StringUtils.isNotBlank(process_ProcessDescription.getSecownerbusinessunit().getStyleBackgroundColor())) {
          processModelEntry.setBorderStyle("border: 2px solid #" + process_ProcessDescription.getSecownerbusinessunit().getStyleBackgroundColor());
        }
        else {
          processModelEntry.setBorderStyle("transparent");
        }
      }
      
      // The process model id is the model's external content provider record id, not its own id.
      if (process_ProcessDescription.getProcessmodel() != null) {
        processModelEntry.setProcessModelId(process_ProcessDescription.getProcessmodel().getObjexternalcontentproviderrecordid());
      }
      
      process_ProcessDescriptionList.add(processModelEntry);
    }
    pyramidLevel.setProcessDescriptions(process_ProcessDescriptionList);
    
    // Real levels and group placeholder levels are added even when empty; the unassigned level
    // (level and group both null) is added only when it has entries.
    if (level == null) {
      if (levelGroup == null) {
        if (!process_ProcessDescriptionList.isEmpty()) {
          model.getLevels().add(pyramidLevel);
        }
      }
      else {
        model.getLevels().add(pyramidLevel);
      }
    }
    else {
      model.getLevels().add(pyramidLevel);
    }
  }
  
  /**
   * Returns an empty list for a null group. Otherwise it queries by example on levelGroup and
   * sorts the result by the numeric sortOrder property, which fixes the order in which levels are
   * appended.
   */
  public List<PROCESS_ProcessLevel> getProcessLevelForGroup(final PROCESS_LevelGroup levelGroup) {
    
    if (levelGroup == null) {
      return Lists.newArrayList();
    }
    
    PROCESS_ProcessLevel example = new PROCESS_ProcessLevel(false);
    example.setLevelGroup(levelGroup);
    
    List<PROCESS_ProcessLevel> processLevels = pROCESS_ProcessLevelRepository.find(example);
    ListUtils.sortByNumnber(processLevels, "sortOrder");
    return processLevels;
  }
  
  public List<PROCESS_ProcessDescription> getProcessDescriptions(List<String> businessUnitIdList) {
    
    List<PROCESS_ProcessDescription> processDescriptionList = Lists.newArrayList();
    
    // A null or empty id list means no business-unit filter, falling back to all descriptions.
    if (businessUnitIdList != null && !businessUnitIdList.isEmpty()) {
      
      List<ORGANIZATION_BusinessUnit> businessUnitList = Lists.newArrayList();
      for (String businessUnitId : businessUnitIdList) {
        // Ids that resolve to no business unit are skipped, so the named query receives only units
        // that exist.
        ORGANIZATION_BusinessUnit businessUnit = oRGANIZATION_BusinessUnitRepository.getById(businessUnitId);
        if (businessUnit != null) {
          businessUnitList.add(businessUnit);
        }
      }
      
      Map<String, Object> queryParams = Maps.newHashMap();
      queryParams.put("businessUnitList", businessUnitList);
      processDescriptionList = base_QueryService.runNamedQuery("process_ProcessDescription.forBusinessUnit", queryParams);
    }
    else {
      processDescriptionList = getProcessDescriptions();
    }
    
    return processDescriptionList;
  }
  
  public List<PROCESS_ProcessDescription> getProcessDescriptions() {
    return pROCESS_ProcessDescriptionRepository.find();
  }
  
  /**
   * With level null, this selects descriptions that have no process level. Otherwise it matches on
   * the level's id, so descriptions referencing any other level are left out of this call.
   */
  public List<PROCESS_ProcessDescription> getProcessesForLevel(List<PROCESS_ProcessDescription> processDescriptionList, PROCESS_ProcessLevel level) {
    List<PROCESS_ProcessDescription> processesForLevel = Lists.newArrayList();
    for (PROCESS_ProcessDescription processDescription : processDescriptionList) {
      // The null case checks the process level object, while the match below compares
      // getProcesslevelId() with the level's id.
      if (level == null && processDescription.getProcesslevel() == null) {
        processesForLevel.add(processDescription);
      }
      else if (level != null && StringUtils.equals(processDescription.getProcesslevelId(), level.getId())) {
        processesForLevel.add(processDescription);
      }
    }
    return processesForLevel;
  }
}
