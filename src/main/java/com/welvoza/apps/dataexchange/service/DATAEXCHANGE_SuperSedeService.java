/*
 * Finds the objects connected to a given object by links of type "DATAEXCHANGE::1_1::SUPERSEDES",
 * on either the superordinate or the subordinate side. Each public method chooses a hierarchy
 * direction and passes it, with a repository, to the one private lookup. The single-argument
 * variants first ask a new ClassManager for the repository that matches the instance. The
 * two-argument variants use a repository supplied by the caller. The lookup takes the far end of
 * each link and loads that object through the repository.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.apps.links.LINK_LinkService;
import com.welvoza.server.core.domain.module_1_1.links.link_link.LINK_Link;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.model.links.LINK_LinkHierarchy;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "dataexchange_SupersedeService")
public class DATAEXCHANGE_SuperSedeService {

  @Autowired
  private LINK_LinkService link_LinkService;

  /**
   * Linked objects are loaded from the repository found for the current instance's own class.
   */
  public <T> List<T> getSuperordinateObjects(final IBASE_Object currentObjectInstance) {
    ClassManager classManager = new ClassManager();
    Repository<?, String> instanceRepository =
        classManager.getRepositoryForInstnace(currentObjectInstance);

    return getLinkedObjects(instanceRepository, currentObjectInstance,
        LINK_LinkHierarchy.SUPERORDINATED_ONLY);
  }

  /**
   * This overload lets callers that already hold a repository skip the ClassManager lookup; T is
   * not checked, so the caller's T must match what the repository returns.
   */
  @SuppressWarnings("unchecked")
  public <T> List<T> getSuperordinateObjects(final Repository<?, String> instanceRepository,
      final IBASE_Object currentObjectInstance) {

    return getLinkedObjects(instanceRepository, currentObjectInstance,
        LINK_LinkHierarchy.SUPERORDINATED_ONLY);
  }

  public <T> List<T> getSubordinateObjects(final IBASE_Object currentObjectInstance) {
    ClassManager classManager = new ClassManager();
    Repository<?, String> instanceRepository =
        classManager.getRepositoryForInstnace(currentObjectInstance);

    return getLinkedObjects(instanceRepository, currentObjectInstance,
        LINK_LinkHierarchy.SUBORDINATED_ONLY);
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getSubordinateObjects(final Repository<?, String> instanceRepository,
      final IBASE_Object currentObjectInstance) {

    return getLinkedObjects(instanceRepository, currentObjectInstance,
        LINK_LinkHierarchy.SUBORDINATED_ONLY);
  }

  /**
   * A null or empty link list yields an empty list, never null; the cast of each loaded object to
   * T is unchecked.
   */
  private <T> List<T> getLinkedObjects(final Repository<?, String> instanceRepository,
      final IBASE_Object currentObjectInstance, LINK_LinkHierarchy linkHierarchy) {

    List<T> linkedObjects = new ArrayList<T>();
    List<LINK_Link> link_LinkList = link_LinkService.getLinksForObject(
        "DATAEXCHANGE::1_1::SUPERSEDES", null, currentObjectInstance, linkHierarchy,
        null, currentObjectInstance.getClass());

    if (link_LinkList != null && link_LinkList.size() > 0) {
      String objId = null;
      for (LINK_Link link_LinkInstance : link_LinkList) {
        // The linked id is whichever end is not the current instance: a link with objId1 equal to
        // the current id and objId2 "B" yields "B", and a link whose objId1 is "A" yields "A"
        // whatever objId2 holds.
        objId = link_LinkInstance.getObjId1().equals(currentObjectInstance.getId())
            ? link_LinkInstance.getObjId2()
            : link_LinkInstance.getObjId1();
        // Objects are added in the order the link service returned the links.
        linkedObjects.add((T) instanceRepository.getById(objId));
      }
    }
    return linkedObjects;
  }
}
