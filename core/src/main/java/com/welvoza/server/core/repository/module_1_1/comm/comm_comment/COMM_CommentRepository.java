package com.welvoza.server.core.repository.module_1_1.comm.comm_comment;

import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COMM_Comment objects.
 */
public interface COMM_CommentRepository extends Repository<COMM_Comment, String> {
}
