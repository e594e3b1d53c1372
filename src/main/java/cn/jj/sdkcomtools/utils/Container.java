package cn.jj.sdkcomtools.utils;

public class Container {
    /**
     * An out-parameter: the callee sets the value, the caller reads it.
     */
    public static class Ref<T> {
        private T value;

        public Ref() {
        }

        public Ref(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
