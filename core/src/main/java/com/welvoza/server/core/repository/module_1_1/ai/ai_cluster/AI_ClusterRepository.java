package com.welvoza.server.core.repository.module_1_1.ai.ai_cluster;

import com.welvoza.server.core.domain.module_1_1.ai.ai_cluster.AI_Cluster;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the AI_Cluster objects.
 */
public interface AI_ClusterRepository extends Repository<AI_Cluster, String> {
}
