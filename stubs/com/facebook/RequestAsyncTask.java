// Stand-in for the Facebook SDK's RequestAsyncTask: a plain class (no thread) whose execute runs
// the request, which posts its answer to the main looper.
package com.facebook;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) { this.request = request; }
	public void execute() { request.executeAsync(); }
}
