package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_relationship;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_Relationship objects.
 */
public interface DTX_RelationshipRepository extends Repository<DTX_Relationship, String> {
}
