package net.midanex.sdk.internal.util;

/**
 * Object pools that hand out released instances again instead of allocating new ones.
 */
public final class Pools {

    private Pools() {
    }

    /**
     * Keeps at most maxPoolSize instances; not thread safe.
     */
    public static class SimplePool<T> {
        private final Object[] pool;
        private int poolSize;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        /**
         * @return a released instance, or null when the pool is empty.
         */
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (poolSize > 0) {
                final int lastPooledIndex = poolSize - 1;
                final T instance = (T) pool[lastPooledIndex];
                pool[lastPooledIndex] = null;
                poolSize--;
                return instance;
            }
            return null;
        }

        /**
         * @return true if the instance was kept, false when the pool is full.
         */
        public boolean release(T instance) {
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (poolSize < pool.length) {
                pool[poolSize] = instance;
                poolSize++;
                return true;
            }
            return false;
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < poolSize; i++) {
                if (pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A SimplePool whose acquire and release are synchronized on one lock.
     */
    public static class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T element) {
            synchronized (lock) {
                return super.release(element);
            }
        }
    }
}
