/*
 * Wraps a native OpenGL context from the MapEngine library behind an int handle, where 0 means no
 * context. create and destroy swap the handle while holding a lock shared by every instance, so
 * other code can call lock and unlock around map-structure changes to keep them apart. update and
 * get read the handle without taking the lock.
 */
package com.zenvotec.map.opengl;

/**
 * OpenGLES封装
 */
public class OpenGLWrapper {

	static {
		System.loadLibrary("MapEngine");
	}

	private static Object obj = new Object();
	private static boolean locked = false;
	private int gl = 0;

	/**
	 * 初始化OpenGL
	 * 
	 * @param width
	 * @param height
	 */
	public boolean create(int width, int height) {
		int gl = 0;
		lock();
		{
			if (this.gl != 0) {
				destroyOpenGL(this.gl);
				this.gl = 0;
			}
			this.gl = createOpenGL(width, height);
			gl = this.gl;
		}
		unlock();
		return gl != 0;
	}

	/**
	 * 结束OpenGL
	 */
	public boolean destroy() {
		if (this.gl != 0) {
			lock();
			destroyOpenGL(this.gl);
			this.gl = 0;
			unlock();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新
	 */
	public boolean update() {
		if (this.gl != 0) {
			updateOpenGL(this.gl);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取Map绘制指针
	 * 
	 * @return
	 */
	public int get() {
		return gl;
	}

	/**
	 * 锁定Map数据结构修改
	 */
	public void lock() {
		synchronized (obj) {
			// An interrupt is swallowed and the loop waits again, so lock returns only once this
			// caller owns the flag. It is not reentrant: a second lock on the same thread blocks
			// forever.
			while (locked) {
				try {
					obj.wait();
				} catch (InterruptedException e) {
				}
			}
			locked = true;
		}
	}

	/**
	 * 解锁Map数据结构修改
	 */
	public void unlock() {
		synchronized (obj) {
			locked = false;
			obj.notifyAll();
		}
	}

	/**************************For C++ System Environment*****************************/

	public static void setResRootDir(String rootPath) {
		setResFileRootDir(rootPath);
	}

	private static final native int createOpenGL(int width, int height);

	private static final native void destroyOpenGL(int gl);

	private static final native void updateOpenGL(int gl);

	private static final native void setResFileRootDir(String rootPath);
}
