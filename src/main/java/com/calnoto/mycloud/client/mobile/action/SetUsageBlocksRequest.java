/*
 * Carries the usage blocks to set. The list is final and created empty, so callers add blocks
 * through the getter instead of replacing it, and toString appends its contents.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.UsageBlock;

import java.util.LinkedList;
import java.util.List;

/**
 * Usage blocks set request.
 */
public class SetUsageBlocksRequest extends MobileRequest {
    private final List<UsageBlock> usageBlocks = new LinkedList<UsageBlock>( );

    public List<UsageBlock> getUsageBlocks( ) {
        return usageBlocks;
    }
    
    @Override
    public String toString( ) {
        return super.toString( ) +
                ", usage blocks: " +
                getUsageBlocks( );
    }
}
