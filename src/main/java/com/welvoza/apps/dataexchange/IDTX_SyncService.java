package com.welvoza.apps.dataexchange;

/**
 * The data exchange's sync service (bean dtx_SyncService): imports, pushes, pulls and links objects
 * between the program and the tools of its content provider contexts. Callers use the implementing
 * class; no member is called through this type.
 */
public interface IDTX_SyncService
{

}
