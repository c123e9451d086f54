/*
 * Package-private class ProjectBrowser$1 with an empty body and no members.
 */
package com.miretra.seaview.browser;

class ProjectBrowser$1 {
}
