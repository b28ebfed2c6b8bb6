/* Stand-in for the Umeng update SDK's UpdateResponse: the description of a new version; the stand-in service never has one. */
package com.umeng.update;

public class UpdateResponse {
}
