package com.belnotix.fine.bean.versionbean

/**
 * The permission to upload the identity check's photos.
 */
class ImageTokenBean
