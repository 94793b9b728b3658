/*
 * Builds a two-slot table for the request method constants; a slot is filled only if its constant
 * resolves when the class loads, and otherwise it stays zero.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.net.dto.IRequest;

final class RequestMethodOrdinals {
    static final int[] ordinals;

    static {
        IRequest.Method.values();
        ordinals = new int[2];
        try {
            int post = IRequest.Method.POST;
            ordinals[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int get = IRequest.Method.GET;
            ordinals[0] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
