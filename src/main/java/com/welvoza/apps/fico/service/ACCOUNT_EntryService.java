/*
 * Spring service bean named account_EntryService that declares no fields or operations.
 */
package com.welvoza.apps.fico.service;

import org.springframework.stereotype.Service;

@Service("account_EntryService")
public class ACCOUNT_EntryService {

    public ACCOUNT_EntryService() {
        
    }
}
