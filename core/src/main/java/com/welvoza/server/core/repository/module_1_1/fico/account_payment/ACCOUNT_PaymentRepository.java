package com.welvoza.server.core.repository.module_1_1.fico.account_payment;

import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ACCOUNT_Payment objects.
 */
public interface ACCOUNT_PaymentRepository extends Repository<ACCOUNT_Payment, String> {
}
