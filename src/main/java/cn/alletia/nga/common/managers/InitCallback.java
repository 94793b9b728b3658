/*
 * An empty interface that declares no methods for implementers.
 */
package cn.alletia.nga.common.managers;

public interface InitCallback {
}
